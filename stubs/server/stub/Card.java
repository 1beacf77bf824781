// Part of the stand-in server: the city transport card (balance, usage, dealers, top-up page).
package stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Card {

	static void Register(StubServer stub) {
		Data data = stub.data;
		stub.Add("action.asp", "AnkaraKartBakiye", request -> Json.Reply(Core.Status(), Bakiye(data, request.getOrDefault("KART", ""))));
		stub.Add("action.asp", "AnkaraKartKullanim", request -> Json.Reply(Core.Status(), Kullanim(data, request.getOrDefault("KART", ""))));
		stub.Add("action.asp", "AnkaraKartBayiler", request -> Json.Reply(Core.Status(), data.Table("dealers")));
		stub.Add("/ankarakart/yukle.asp", null, request -> Yukle(request.getOrDefault("CardNumber", "")));
	}

	/** A found card gives result "1" with its last use; a card with durum 0 gives "0" and its message; an unknown one no row. */
	static List<Map<String, String>> Bakiye(Data data, String kart) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> card = data.Find("cards", "kart", kart);
		if (card != null) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("kart", kart);
			if (card.get("durum").equals("1")) {
				row.put("result", "1");
				row.put("tarih", card.get("tarih"));
				row.put("bakiye", card.get("bakiye"));
			} else {
				row.put("result", "0");
				row.put("message", card.get("mesaj"));
			}
			list.add(row);
		}
		return list;
	}

	static List<Map<String, String>> Kullanim(Data data, String kart) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : data.Table("usage")) {
			if (row.get("kart").equals(kart)) {
				Map<String, String> use = new LinkedHashMap<String, String>(row);
				use.remove("kart");
				list.add(use);
			}
		}
		return list;
	}

	static StubServer.Reply Yukle(String kart) {
		String card = kart.replaceAll("[^0-9]", "");
		String html = "<html><head><meta charset=\"utf-8\"><title>AnkaraKart</title></head><body><h1>AnkaraKart " + card
				+ "</h1><p>Kart " + card + " için yükleme tutarını seçiniz.</p></body></html>";
		return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
