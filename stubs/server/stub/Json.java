// Part of the stand-in server: writes the app's reply format {"data":[status row],"table":[rows]}
// and any other JSON the pages give.
package stub;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Json {

	/** The app's reply: a status row and a table. */
	public static StubServer.Reply Reply(Map<String, ?> status, List<? extends Map<String, ?>> table) {
		return StubServer.Reply.Json("{\"data\":[" + Write(status) + "],\"table\":" + Write(table) + "}");
	}

	/** Maps, lists, numbers, booleans and strings as JSON. */
	public static String Write(Object value) {
		StringBuilder sb = new StringBuilder();
		if (value instanceof Map) {
			sb.append('{');
			for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> e = it.next();
				sb.append(Write(String.valueOf(e.getKey()))).append(':').append(Write(e.getValue()));
				sb.append(it.hasNext() ? "," : "");
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			for (Iterator<?> it = ((List<?>) value).iterator(); it.hasNext();) {
				sb.append(Write(it.next())).append(it.hasNext() ? "," : "");
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			sb.append('"');
			for (char c : String.valueOf(value).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
		return sb.toString();
	}
}
