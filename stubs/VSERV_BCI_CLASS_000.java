import java.util.Hashtable;

/**
 * Stand-in for the ad SDK's start and end ads: it shows no ad. At the start it hands control back
 * to the MIDlet's two set-up methods, 000 before 001; at the end it closes the MIDlet.
 */
public class VSERV_BCI_CLASS_000 {

	BollywoodpunjaFightClub_N240_320 midlet;

	public VSERV_BCI_CLASS_000(BollywoodpunjaFightClub_N240_320 midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		midlet.VSERV_BCI_orgApp_Start_000();
		midlet.VSERV_BCI_orgApp_Start_001();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
