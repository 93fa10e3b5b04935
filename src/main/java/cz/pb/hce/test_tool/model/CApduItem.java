/*
 * Holds one command APDU's header, data, lc and le byte arrays as a Realm model object. Each
 * public getter and setter goes through the matching realmGet$ or realmSet$ method, so a managed
 * Realm proxy subclass can override those to read and write the database, while an unmanaged
 * instance just uses the plain fields.
 */
package cz.pb.hce.test_tool.model;

import io.realm.CApduItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class CApduItem extends RealmObject implements CApduItemRealmProxyInterface {

    /**
     * These strings equal the Java field names below; renaming a field without updating its
     * constant breaks anything that looks fields up by these names.
     */
    public static final String FIELD_NAME_DATA = "data";
    public static final String FIELD_NAME_HEADER = "header";
    public static final String FIELD_NAME_LC = "lc";
    public static final String FIELD_NAME_LE = "le";

    private byte[] data;
    private byte[] header;
    private byte[] lc;
    private byte[] le;

    /**
     * Only a Realm proxy subclass passes the instanceof check, so a plain new CApduItem() skips
     * the context injection.
     */
    public CApduItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public byte[] getData() {
        return realmGet$data();
    }

    public byte[] getHeader() {
        return realmGet$header();
    }

    public byte[] getLc() {
        return realmGet$lc();
    }

    public byte[] getLe() {
        return realmGet$le();
    }

    @Override
    public byte[] realmGet$data() {
        return data;
    }

    @Override
    public byte[] realmGet$header() {
        return header;
    }

    @Override
    public byte[] realmGet$lc() {
        return lc;
    }

    @Override
    public byte[] realmGet$le() {
        return le;
    }

    @Override
    public void realmSet$data(byte[] data) {
        this.data = data;
    }

    @Override
    public void realmSet$header(byte[] header) {
        this.header = header;
    }

    @Override
    public void realmSet$lc(byte[] lc) {
        this.lc = lc;
    }

    @Override
    public void realmSet$le(byte[] le) {
        this.le = le;
    }

    public void setData(byte[] data) {
        realmSet$data(data);
    }

    public void setHeader(byte[] header) {
        realmSet$header(header);
    }

    public void setLc(byte[] lc) {
        realmSet$lc(lc);
    }

    public void setLe(byte[] le) {
        realmSet$le(le);
    }
}
