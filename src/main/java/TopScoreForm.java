import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form for entering a name for the score in midlet.gameEngine.finalScore.
 */
final class TopScoreForm extends Form implements CommandListener {

	BollywoodpunjaFightClub_N240_320 midlet;
	TextField nameField;
	Command okCommand;
	Command cancelCommand;
	Alert alert;

	TopScoreForm(BollywoodpunjaFightClub_N240_320 midlet) {
		super("Top Score");
		this.midlet = midlet;
		alert = new Alert("Top Score");
		alert.setString("Please enter your name.");
		alert.setType(AlertType.ERROR);
		alert.setTimeout(1000);
		// Names are limited to 8 characters.
		nameField = new TextField("Enter your name", "", 8,
				TextField.ANY);
		okCommand = new Command("OK", Command.OK, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		this.append(nameField);
		this.addCommand(okCommand);
		this.addCommand(cancelCommand);
		this.setCommandListener(this);

	}

	public final void commandAction(Command c, Displayable s) {
		if (c == okCommand) {
			// An empty name shows the error alert for 1000 ms and then returns to this form.
			// Nothing is stored.
			if (nameField.getString().equals("")) {
				midlet.display.setCurrent(alert, this);
			} else {
				// the sixth slot holds the new entry
				ScoreTable.scores[5] = midlet.gameEngine.finalScore;
				ScoreTable.names[5] = nameField
						.getString();
				// sort the table with the new entry
				ScoreTable.sortScores(
						ScoreTable.names,
						ScoreTable.scores);
				// stored at once, so a later game that reads the table back keeps this entry
				ScoreTable.saveScores();
				// Once the commands are nulled, no later command matches them. A new TopScoreForm
				// is needed for the next entry.
				nameField = null;
				okCommand = null;
				midlet.mainCanvas.selectedIndex = 0;
				midlet.mainCanvas.state = "menu";
				midlet.display.setCurrent(midlet.mainCanvas);
			}

		} else if (c == cancelCommand) {
			okCommand = null;
			cancelCommand = null;
			nameField = null;
			midlet.mainCanvas.selectedIndex = 0;
			midlet.mainCanvas.state = "menu";
			midlet.display.setCurrent(midlet.mainCanvas);

		}
	}

}
