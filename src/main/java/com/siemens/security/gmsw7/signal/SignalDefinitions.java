/*
 * Holds the fixed catalogue of detector signal definitions, built once in a lazily created
 * singleton. The constructor registers seven definitions in order through addDefinition. That
 * method puts each definition into the full list and, when flagged, also into the default list, so
 * both lists share the same objects. getSignal looks up a definition by its identification across
 * the full list.
 */
package com.siemens.security.gmsw7.signal;

import static com.siemens.security.gmsw7.signal.SignalDefinition.*;

import java.awt.Color;
import java.util.Vector;

/**
 * This class covers the generic signal description for all recorded signals<br>
 * It is independent of the recordings. <br>
 * The definitions are set up in the constructor.
 */
public class SignalDefinitions {

    private static SignalDefinitions singleton = null;
    
    private Vector<SignalDefinition> definitions = new Vector<SignalDefinition>();
    private Vector<SignalDefinition> defaultDefinitions = new Vector<SignalDefinition>();

    private SignalDefinitions() {
		// A default signal; its native values scale by 0.975, so 1000 reads as 975 units.
		addDefinition(
				true,
	    	new SignalDefinition(
				"signal",
		    	"Signal",
		    	"",
		    	Color.BLUE,
		    	0x20a,
		    	16,
		    	SIGNED,
		    	"",
		    	.975,0,
		    	0, 0
			)
    	);
		
		addDefinition(
				false,
	    	new SignalDefinition(
				"temp",
		    	"Temperature",
		    	"",
		    	Color.GREEN,
		    	0x2b1,
		    	8,
		    	SIGNED,
		    	"",
		    	1.0,0,
		    	0, 0
			)
    	);
		addDefinition(
				false,
	    	new SignalDefinition(
				"power",
		    	"Power",
		    	"",
		    	Color.GREEN,
		    	0x20c,
		    	16,
		    	UNSIGNED,
		    	"",
		    	1.0,0,
		    	0, 0
			)
    	);
		addDefinition(
				false,
	    	new SignalDefinition(
				"zfpwr",
		    	"ZFPower",
		    	"",
		    	Color.GREEN,
		    	0x20e,
		    	16,
		    	UNSIGNED,
		    	"",
		    	1.0,0,
		    	0, 0
			)
    	);
		addDefinition(
				false,
	    	new SignalDefinition(
				"cfpwr",
		    	"CFPower",
		    	"",
		    	Color.GREEN,
		    	0x210,
		    	16,
		    	UNSIGNED,
		    	"",
		    	1.0,0,
		    	0, 0
			)
    	);
		addDefinition(
				false,
	    	new SignalDefinition(
				"shockcnt",
		    	"ShockCnt",
		    	"",
		    	Color.GREEN,
		    	0x2af,
		    	8,
		    	UNSIGNED,
		    	"",
		    	1.0,0,
		    	0, 0
			)
    	);
		// A default signal; 100/256 per count maps native 128 to 50 %. Its non-zero scale limits
		// of 1 and 100 are returned directly by Signal's scale methods.
		addDefinition(
				true,
	    	new SignalDefinition(
				"integration",
		    	"Integration",
		    	"%",
		    	Color.RED,
		    	0x2ae,
		    	8,
		    	UNSIGNED,
		    	"",
		    	100./256.,0,
		    	1, 100
			)
    	);
    }
    
    private void addDefinition(boolean isDefault, SignalDefinition signalDefinition) {
    	definitions.add(signalDefinition);
    	if (isDefault) {
    		defaultDefinitions.add(signalDefinition);
    	}
    }
    
    /**
     * Being synchronized, concurrent first calls build only one instance.
     */
    public static synchronized SignalDefinitions getInstance() {
        if (singleton==null)
            singleton = new SignalDefinitions();
        return singleton;
    }
    
    /**
     * A linear search returns the first match in registration order, or null if there is none; a
     * null identf throws NullPointerException.
     */
    public static synchronized SignalDefinition getSignal(String identf) {
		Vector definitions = getInstance().definitions;
		for (int i= 0; i < definitions.size(); i++) {
			if (identf.equals(((SignalDefinition)definitions.get(i)).getIdentification())) {
				return ((SignalDefinition)definitions.get(i));
			}
		}
		return null;
    }
    

	public static void main(String[] args) {
		getInstance();
	}


	/**
	 * @return the definitions
	 */
	public Vector<SignalDefinition> getDefinitions() {
		// This is the live vector, so changes a caller makes alter the shared catalogue.
		return definitions;
	}
	
	/**
	 * @return the defaultDefinitions
	 */
	public Vector<SignalDefinition> getDefaultDefinitions() {
		return defaultDefinitions;
	}
}
