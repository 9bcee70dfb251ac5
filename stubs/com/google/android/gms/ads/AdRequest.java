// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, play-services-ads: not served by
// Maven Central). Holds the keywords of a request; no ad is ever served for it.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    private final Set<String> mKeywords;

    private AdRequest(Builder builder) {
        mKeywords = new HashSet<>(builder.mKeywords);
    }

    public static class Builder {
        private final Set<String> mKeywords = new HashSet<>();

        public Builder addKeyword(String keyword) {
            mKeywords.add(keyword);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
