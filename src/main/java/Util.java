import java.math.BigInteger;
import java.util.StringTokenizer;
import java.util.Vector;

public class Util {
	/*
	* convert seconds to string in format hh:mm:ss
	*/
	public static final String sec2str(int secs) {
		int hours, minutes, seconds;
		int tmp = secs;

		hours = tmp / 3600;
		tmp = tmp - hours * 3600;
		minutes = tmp / 60;
		tmp = secs - hours * 3600 - minutes * 60;
		seconds = tmp;

		return zeropad(hours) + ":" + zeropad(minutes) + ":" + zeropad(seconds);
	}

	/*
	* convert string representing time field hh:mm:ss to seconds
	*/
	public static final int str2sec(String hms) {
		StringTokenizer H = new StringTokenizer(hms, ":");
		Vector val = new Vector();
		while (H.hasMoreTokens()) {
			val.addElement(H.nextToken());
		}

		return str2int((String) val.get(2)) + str2int((String) val.get(1)) * 60 + str2int((String) val.get(0)) * 3600;
	}

	/**
	* convert time in hh:mm:ss  to
	* hh.[mm] format
	*/
	public static final String str2dec(String hms) {
		StringTokenizer H = new StringTokenizer(hms, ":");
		Vector val = new Vector();
		while (H.hasMoreTokens()) {
			val.addElement(H.nextToken());
		}

		int sec = str2int((String) val.get(2));
		int min = str2int((String) val.get(1));
		if (sec > 30) min += 1;
		if (min == 60) return zeropad(str2int((String) val.get(0)) + 1) + ".00";
		return (String) val.get(0) + "." + zeropad(min);
	}

	/*
	* convert string to int
	*/
	public static final int str2int(String n) {
		int val = 0;
		try {
			val = Integer.parseInt(n);
		} catch (NumberFormatException tmp) {
			val = 0;
		}

		return val;
	}

	/**
	* return zero padded string value of two-digit number
	*/
	public static final String zeropad(int n) {
		String s;
		if (n == 0) s = "00";
		else if (n < 10) s = "0" + n;
		else s = "" + n;

		return s;
	}

	/**
	* pad a string with whitespace to let it JUSTify in a set col width
	* mode is r (right) || l (left)
	* length is desired string length
	*/
	public static final String justify(String instr, String mode, int length) {
		int slen = instr.length();
		if (slen >= length) return instr;
		else length = length - slen;

		String filler = "";
		for (int i = 0; i < length; i++) filler = filler + " ";
		if (mode.equals("r")) return filler + instr;
		else return instr + filler;
	}

	/**
	* extract day value from datestring, e.g. 21.03.2002
	*/
	public static final int extract_day(String date) {
		StringTokenizer T = new StringTokenizer(date, ".");
		Vector val = new Vector();
		while (T.hasMoreTokens()) val.addElement(T.nextToken());
		// Returns the first '.'-separated field, e.g. "21.03.2002" gives 21. A non-numeric field
		// throws NumberFormatException.
		return Integer.parseInt((String) val.get(0));
	}

	/**
	* convert byte into hexadecimal string
	*/
	public static String byte2hexString(byte b) {
		char[] c = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		// Masking before the shift keeps a negative byte's sign extension out of the high nibble
		// index.
		int hi = (b & 0xF0) >> 4;  // shift the byte to the right
		int lo = b & 0x0F;  // mask out the highest 4 bits
		StringBuffer buf = new StringBuffer();
		buf.append(c[hi]).append(c[lo]);
		return buf.toString();
	}

	private static void byte2hex(byte b, StringBuffer buf) {
		char[] c = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		int hi = (b & 0xF0) >> 4;  // shift the byte to the right
		int lo = b & 0x0F;  // mask out the highest 4 bits
		buf.append(c[hi]).append(c[lo]);
	}

	/*
	* convert byte array to HEX String
	*/
	public static final String byteArray2HexString(byte[] bArray) {
		StringBuffer sb = new StringBuffer();
		int len = bArray.length;
		for (int i = 0; i < len; i++) {
			byte2hex(bArray[i], sb);
			// The colon goes only between bytes, e.g. {0x0A, 0xFF} gives "0A:FF".
			if (i < len - 1) sb.append(":");
		}
		return sb.toString();
	}

	public static final String bigint2HexString(BigInteger b) {
		String ret = b.toString(16);
		ret = ret.toUpperCase();
		return ret;
	}
}
