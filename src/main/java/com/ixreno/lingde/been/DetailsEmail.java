/*
 * Mutable holder for one email string; the field starts out null.
 */
package com.ixreno.lingde.been;

public class DetailsEmail {
    public String email;
    public DetailsEmail(){

    }
}
