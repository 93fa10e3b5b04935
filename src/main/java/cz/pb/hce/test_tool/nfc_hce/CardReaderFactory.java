/*
 * Runs one in-app test session. It takes the type chosen by CardServiceFactory.configure, creates
 * that type's reader and card service by reflection, and has the reader drive the service. CREATE
 * and DESTROY broadcasts on the live channel frame the session, and failures are reported as error
 * broadcasts rather than thrown.
 */
package cz.pb.hce.test_tool.nfc_hce;

import android.content.Context;

import cz.pb.hce.test_tool.nfc_hce.model.CardServiceErrorCategory;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceState;
import cz.pb.hce.test_tool.nfc_hce.model.CardServiceType;
import cz.pb.hce.test_tool.nfc_hce.reader.CardReader;
import cz.pb.hce.test_tool.nfc_hce.service.CardService;

/**
 * Tests the configured card template in the app: the type's reader plays a terminal against the
 * type's card service, as one session.
 */
public enum CardReaderFactory {
    INSTANCE;

    public void read(Context context) {
        CardServiceType cardServiceType = CardServiceFactory.INSTANCE.getCardServiceType();
        // Null until configure has succeeded, so read needs configure to run first.
        if (cardServiceType == null) {
            CardServiceFactory.sendServiceErrorBroadcast(context, CardServiceErrorCategory.CARD_TEMPLATE, R.string.error_message_no_card_template);
            return;
        }
        CardReader cardReader;
        CardService cardService;
        try {
            // newInstance needs an accessible no-argument constructor. Each creation failure is
            // reported under its own category, and the session is never started.
            cardReader = cardServiceType.getCardReader().newInstance();
        } catch (Exception e) {
            CardServiceFactory.sendServiceErrorBroadcast(context, CardServiceErrorCategory.CARD_READER, R.string.error_message_cannot_instantiate_card_reader);
            return;
        }
        try {
            cardService = cardServiceType.getCardService().newInstance();
        } catch (Exception e) {
            CardServiceFactory.sendServiceErrorBroadcast(context, CardServiceErrorCategory.CARD_SERVICE, R.string.error_message_cannot_instantiate_card_service);
            return;
        }

        String error = null;
        CardServiceFactory.sendServiceStateBroadcast(context, CardServiceState.CREATE, false);
        try {
            cardReader.read(context, cardService);
        } catch (Exception e) {
            // Only the text of the exception is kept, and DESTROY is still sent, so listeners see
            // the session closed.
            error = e.toString();
        }
        CardServiceFactory.sendServiceStateBroadcast(context, CardServiceState.DESTROY, false);
        // A reader error is sent after the session, so that the session is stored first.
        if (error != null) {
            CardServiceFactory.sendServiceErrorBroadcast(context, CardServiceErrorCategory.CARD_READER, error);
        }
    }
}
