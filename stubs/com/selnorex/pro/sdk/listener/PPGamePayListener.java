// Stand-in for the game platform's SDK (sign-in and payment service): not the platform's own code.
package com.selnorex.pro.sdk.listener;

public abstract class PPGamePayListener {
    protected abstract void payFinish(String s);
}
