package receiver;

/**
 * The installer rule: the app's installer and the installers it must not come from; findMatch
 * returns the installer when it is one of them.
 */
public class RuleGroup {
    /** The lists a RuleEntry is made of: signing hashes, installer packages, store prefixes. */
    public interface RuleSpec {
        String[] getNames();

        String[] getValues();

        String[] getAliases();
    }

    public final String installer;
    public final String[] blockedInstallers;

    public RuleGroup(String installer, String[] blockedInstallers) {
        this.installer = installer;
        this.blockedInstallers = blockedInstallers;
    }

    public String findMatch() {
        for (String blocked : blockedInstallers) {
            if (blocked.equals(installer)) return installer;
        }
        return null;
    }
}
