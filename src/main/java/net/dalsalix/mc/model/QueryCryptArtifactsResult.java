/*
 * Pairs CryptArtifacts with a cached flag. The empty constructor gives null artifacts and cached
 * false, and nothing is changed after construction.
 */
package net.dalsalix.mc.model;

/** Crypt artifacts and whether they came from the store. */
public class QueryCryptArtifactsResult {
    private CryptArtifacts cryptArtifacts;
    private boolean cached;

    public QueryCryptArtifactsResult() {
    }

    public QueryCryptArtifactsResult(CryptArtifacts cryptArtifacts, boolean cached) {
        this.cryptArtifacts = cryptArtifacts;
        this.cached = cached;
    }

    public CryptArtifacts getCryptArtifacts() {
        return cryptArtifacts;
    }

    public boolean isCached() {
        return cached;
    }
}
