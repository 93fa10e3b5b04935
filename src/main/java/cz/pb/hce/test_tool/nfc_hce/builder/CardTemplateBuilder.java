package cz.pb.hce.test_tool.nfc_hce.builder;

import cz.pb.hce.test_tool.nfc_hce.model.Card;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplate;
import cz.pb.hce.test_tool.nfc_hce.model.CardTemplateData;

import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.io.InputStream;

/**
 * Reads one card template (XML) into its root of type T, builds its Card with the given card
 * builder class and its template data, and returns both as a CardTemplate. A subclass is created
 * by reflection, so it needs a public no-argument constructor.
 */
public abstract class CardTemplateBuilder<T> {

    private final Class<T> rootClass;

    protected CardTemplateBuilder(Class<T> rootClass) {
        this.rootClass = rootClass;
    }

    /**
     * @throws Exception When the template cannot be read or parsed, or the card cannot be built.
     */
    public CardTemplate build(File cardTemplateFile, InputStream inputStream,
                              Class<? extends CardBuilder> cardBuilderClass) throws Exception {
        T root = new Persister().read(rootClass, inputStream);
        Card card = cardBuilderClass.getConstructor(rootClass).newInstance(root).build();
        return new CardTemplate(cardTemplateFile, card, buildCardTemplateData(root));
    }

    protected abstract CardTemplateData buildCardTemplateData(T root);

}
