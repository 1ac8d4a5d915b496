package com.amap.api.services.help;

/**
 * Stand-in for AMap's InputtipsQuery: the text typed so far.
 */
public class InputtipsQuery {
    final String keyword;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
    }
}
