/*
 * Mutable holder for one nickname string; the field starts out null.
 */
package com.ixreno.lingde.been;

public class DetailsUserName {
    public String nickname;
    public DetailsUserName(){

    }
}
