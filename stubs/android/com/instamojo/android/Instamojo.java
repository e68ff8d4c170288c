// Stand-in for the Instamojo payment SDK (com.instamojo.android): billing is not available, so every order
// request fails and no payment is ever made; no Instamojo server is contacted.
package com.instamojo.android;

public class Instamojo {

    public static void setBaseUrl(String url) {
    }
}
