package com.dorvolin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvolin.android.lib.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HatTest {

	@Before
	public void setUp() throws Exception {
		Stub.Start();
		Tools.preference = null;
		Global.Clear();
		Global.App_Hat_Data = new ArrayList<HashMap<String, String>>();
	}

	static <T extends Activity> T Start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	static ListView List(Activity a, int id, int rows) {
		ListView list = a.findViewById(id);
		assertTrue(Stub.Until(() -> list.getAdapter().getCount() == rows));
		return list;
	}

	static void Type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	static void Click(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	@Test
	public void selectModesHandTheLineAndTheStopBack() {
		Global.App_Hat_Function = "SELECT";
		HatAra hatAra = Start(HatAra.class);
		ListView list = List(hatAra, R.id.List, 5);
		Type(hatAra, R.id.Search, "dikmen");
		assertEquals(1, list.getAdapter().getCount());
		Click(list, 0);
		assertEquals(90, shadowOf(hatAra).getResultCode());
		assertTrue(hatAra.isFinishing());
		assertEquals("SELECT", Global.App_Hat_Function);
		assertEquals("2260", Global.App_Hat_Kod);
		assertEquals("226", Global.App_Hat_Code);
		assertEquals("DİKMEN - ULUS", Global.App_Hat_Title);
		assertEquals("OTOBÜS", Global.App_Hat_Tur);
		assertEquals("", Global.App_Hat_Durak);
		assertEquals(5, Global.App_Hat_Data.size());
		assertTrue(Tools.GetSharedValue(hatAra, "HatAra").contains("2260|OTOBÜS|DİKMEN - ULUS|226"));

		// HatDurak returns SELECT even when opened with "" (DurakAra's browse mode).
		Global.App_Durak_Function = "";
		HatDurak hatDurak = Start(HatDurak.class);
		ListView stops = List(hatDurak, R.id.List, 6);
		Click(stops, 2);
		assertEquals(90, shadowOf(hatDurak).getResultCode());
		assertEquals("SELECT", Global.App_Durak_Function);
		assertEquals("10110", Global.App_Durak_Kod);
		assertEquals("10110", Global.App_Durak_Code);
		assertEquals("KOCATEPE", Global.App_Durak_Title);
		assertEquals("39.91640", Global.App_Durak_Lat);
		assertEquals("32.86080", Global.App_Durak_Lng);
	}
}
