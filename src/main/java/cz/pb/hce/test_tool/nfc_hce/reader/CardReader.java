package cz.pb.hce.test_tool.nfc_hce.reader;

import android.content.Context;

import cz.pb.hce.test_tool.nfc_hce.service.CardService;

/**
 * An in-app terminal: plays a transaction against a card service, which answers and broadcasts
 * each exchange as it does for a real terminal.
 */
public abstract class CardReader {

    public abstract void read(Context context, CardService cardService) throws Exception;

}
