/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.ixreno.lingde.been;

public class OfficialLuShuBeen {
}
