import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The top-score table: five entries, highest first, and a sixth slot where TopScoreForm writes a
 * new entry before sorting. It is kept in one record of the record store.
 */
final class ScoreTable {

	static final String STORE = "topscores";

	static String[] names = new String[6];
	static int[] scores = new int[6];

	/** The table used while nothing is stored yet. */
	static void initScores() {
		for (int i = 0; i < scores.length; i++) {
			names[i] = "Player";
			scores[i] = (5 - i) * 10;
		}
	}

	/** Reads the stored table, if there is one, over the table in memory. */
	static void loadScores() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(
						store.getRecord(1)));
				for (int i = 0; i < scores.length; i++) {
					names[i] = in.readUTF();
					scores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Scores not loaded " + e);
		}
	}

	static void saveScores() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < scores.length; i++) {
				out.writeUTF(names[i]);
				out.writeInt(scores[i]);
			}
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0) {
				store.setRecord(1, record, 0, record.length);
			} else {
				store.addRecord(record, 0, record.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Scores not saved " + e);
		}
	}

	/** Orders the table highest score first; each name moves with its score, ties keep order. */
	static void sortScores(String[] names, int[] scores) {
		for (int i = 1; i < scores.length; i++) {
			for (int j = i; j > 0 && scores[j] > scores[j - 1]; j--) {
				int score = scores[j];
				scores[j] = scores[j - 1];
				scores[j - 1] = score;
				String name = names[j];
				names[j] = names[j - 1];
				names[j - 1] = name;
			}
		}
	}
}
