// Stand-in for Realm's RealmList: a list field of a model class.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
