/*
 * Holds the canned response APDUs and authentication entries of one emulated card. Maps keyed by
 * String give CardAuthentication entries, GPO responses and SELECT AID responses, a two-level map
 * gives READ RECORD responses, and a single response serves the PPSE select. Getters return the
 * stored objects themselves and setters store the given references, so every field is null until
 * set.
 */
package cz.pb.hce.test_tool.nfc_hce.model;

import cz.pb.hce.test_tool.emv_commons.model.apdu.ResponseApdu;

import java.io.Serializable;
import java.util.Map;

/**
 * Card represents card data.
 */
public class Card implements Serializable {

    /**
     * Serializing a Card succeeds only if every stored map and all of its keys and values are
     * serializable too.
     */
    private Map<String, CardAuthentication> cardAuthenticationMap;
    private Map<String, ResponseApdu> responseApduGpoMap;
    /**
     * Two levels of String keys: the outer key picks an inner map, whose own key picks the
     * response, so a lookup needs both keys.
     */
    private Map<String, Map<String, ResponseApdu>> responseApduReadRecordMap;
    private Map<String, ResponseApdu> responseApduSelectAidMap;
    private ResponseApdu responseApduSelectPpse;

    public Map<String, CardAuthentication> getCardAuthenticationMap() {
        return cardAuthenticationMap;
    }

    public Map<String, ResponseApdu> getResponseApduGpoMap() {
        return responseApduGpoMap;
    }

    public Map<String, Map<String, ResponseApdu>> getResponseApduReadRecordMap() {
        return responseApduReadRecordMap;
    }

    public Map<String, ResponseApdu> getResponseApduSelectAidMap() {
        return responseApduSelectAidMap;
    }

    public ResponseApdu getResponseApduSelectPpse() {
        return responseApduSelectPpse;
    }

    public void setCardAuthenticationMap(Map<String, CardAuthentication> cardAuthenticationMap) {
        this.cardAuthenticationMap = cardAuthenticationMap;
    }

    public void setResponseApduGpoMap(Map<String, ResponseApdu> responseApduGpoMap) {
        this.responseApduGpoMap = responseApduGpoMap;
    }

    public void setResponseApduReadRecordMap(Map<String, Map<String, ResponseApdu>> responseApduReadRecordMap) {
        this.responseApduReadRecordMap = responseApduReadRecordMap;
    }

    public void setResponseApduSelectAidMap(Map<String, ResponseApdu> responseApduSelectAidMap) {
        this.responseApduSelectAidMap = responseApduSelectAidMap;
    }

    public void setResponseApduSelectPpse(ResponseApdu responseApduSelectPpse) {
        this.responseApduSelectPpse = responseApduSelectPpse;
    }

}
