package model;

import java.util.ArrayList;
import java.util.List;

/** One UC purpose as the UC purposes screen lists it. */
public final class PurposeItem {
    public String id, name, description;
    public List<String> topics = new ArrayList<>();
    public boolean show, consentGiven;

    @Override
    public String toString() {
        return "PurposeItem{id='" + id + "', name='" + name + "', topics=" + topics + ", show=" + show + ", consentGiven=" + consentGiven + '}';
    }
}
