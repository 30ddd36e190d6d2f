// Stand-in for the game platform's SDK (sign-in and payment service): not the platform's own code.
package com.selnorex.pro.sdk.model;

public class PPGameUserInfo {
    public String uid;
    public String token;

    public PPGameUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }
}
