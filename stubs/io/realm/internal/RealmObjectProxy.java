// Stand-in for Realm's RealmObjectProxy: the interface of Realm's generated proxies. No object of
// the stand-in is a proxy.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
