// Stand-in for Realm Java (io.realm.internal.RealmObjectProxy). Realm's generated proxies implement it;
// the in-memory stand-in has no proxies, so no class implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
