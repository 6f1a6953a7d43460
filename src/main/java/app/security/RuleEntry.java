/*
 * Holds one rule's data: the names, values and aliases read from a RuleGroup.RuleSpec, a group
 * label, label and description passed in, and the first value as primaryValue. The getters return
 * the stored fields, arrays included, without copying.
 */
package app.security;

import receiver.RuleGroup;

public class RuleEntry {

		public final String identifier;
		public final String primaryValue;
		public final String[] names;
		public final String[] values;
		public final String[] aliases;
		public final String description;
		public final String label;
	  
		public RuleEntry(String groupLabel, RuleGroup.RuleSpec spec, String label, String description) {		
			this.identifier = groupLabel;
			this.names = spec.getNames();
			this.label = label;		
			this.values = spec.getValues();
			// Aliases fall back to an empty array so getAliases never returns null; names and
			// values get no such fallback.
			this.aliases = spec.getAliases() == null ? new String[] {} : spec.getAliases();
			this.description = description;		
			// spec.getValues() must not be null, because its length is read here; an empty array
			// leaves primaryValue null.
			this.primaryValue = values.length > 0 ? values[0] : null;
		}

		public String[] getNames() {
			return names;
		}

		public String[] getValues() {
			return values;
		}

		public String[] getAliases() {
			return aliases;
		}

		public String getDescription() {
			return description;
		}

		public String getIdentifier() {
			return identifier;
		}

		public String getPrimaryValue() {
			return primaryValue;
		}

		public String getLabel() {
			return label;
		}		

	  }
