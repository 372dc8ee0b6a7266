/*
 * Reads and writes the program's own terrain-model format. Each file holds four floats (west
 * origin, south origin, x step, y step) followed by the grid as MNT.write and MNT.read handle it.
 * Export and import must keep this field order.
 */
package valvaVia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Format propre du programme : l'origine et les pas, puis la grille telle que FloatData.write
 * l'ecrit.
 */
public class MntFormatMNT implements MntFormat {

	public String getExtension() {
		return "mnt";
	}

	public String getDescription() {
		return "MNT ValvaVia";
	}

	public int support() {
		// 3 is the value for both export and import.
		return 3;
	}

	public void exportMNT(MNT mnt, String fileName) throws IOException {
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
		// The finally block closes the stream even when a write fails; on success the close also
		// flushes the buffer.
		try {
			out.writeFloat(mnt.getX1());
			out.writeFloat(mnt.getY1());
			out.writeFloat(mnt.getPasX());
			out.writeFloat(mnt.getPasY());
			mnt.write(out);
		} finally {
			out.close();
		}
	}

	public MNT importMNT(String fileName) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
		try {
			// Java evaluates arguments left to right, so the four reads match the order exportMNT
			// wrote them in. The grid starts at 0 by 0 before mnt.read consumes the rest of the
			// stream.
			MNT mnt = new MNT(0, 0, in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
			mnt.read(in);
			return mnt;
		} finally {
			in.close();
		}
	}

	public String toString() {
		return "Format " + getExtension();
	}
}
