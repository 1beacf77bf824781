/*
 * Queries the service for the lines between the chosen start and end points, using the Mesafe=375
 * parameter, and lists them. Picking a row copies both lines' codes, names and stop numbers into
 * Global and opens NasilGiderimDetay. A result of 99 coming back closes this screen and passes 99
 * on.
 */
package com.dorvolin.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NasilGiderimListe extends Activity{

	public String hat1 = "";
	public String hat2 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nasilgiderimliste);

        ((TextView) findViewById(R.id.NasilGiderimListeNereden)).setText(Global.Nereden.Adres + "\n" + Global.Nereden.Ilce);
        ((TextView) findViewById(R.id.NasilGiderimListeNereye)).setText(Global.Nereye.Adres + "\n" + Global.Nereye.Ilce);

		final ListView lv = (ListView)findViewById(R.id.NasilGiderimListeListView);
		// Filled by the worker thread and handed to the adapter only inside the later
		// runOnUiThread, so the list view never sees a half-built list.
		final ArrayList<HashMap<String,String>> lstmap = new ArrayList<HashMap<String,String>>();
		new Thread(new Runnable() { public void run() {
		HashMap<String,String> item = new HashMap<String,String>();

		JSONArray http_jsonarray = new JSONArray();
		Tools tools = new Tools();

		http_jsonarray = tools.HttpConnect_JSONArray("http://" + Global.HttpServis + "/mobil/nasilgiderim.asp?Fnc=HatAra&Lat1=" + Global.Nereden.Lat + "&Lng1=" + Global.Nereden.Lng + "&Lat2=" + Global.Nereye.Lat + "&Lng2=" + Global.Nereye.Lng + "&Mesafe=375");
		if(http_jsonarray != null){
			try
			{
				for (int i = 0; i < http_jsonarray.length(); i++)
				{
					JSONObject jsonrec = http_jsonarray.getJSONObject(i);
					// The first row reuses the map made before the loop, and each later row gets
					// its own. Every row therefore holds a separate map.
					if (i>0) {item = new HashMap<String,String>();}
					item.put("kod", jsonrec.getString("kod"));
					item.put("ad", jsonrec.getString("ad"));
					item.put("vkod", jsonrec.getString("vkod"));
					item.put("vad", jsonrec.getString("vad"));
					item.put("detay", jsonrec.getString("detay"));
					item.put("durak", jsonrec.getString("durak"));
					lstmap.add(item);
				}
				if(http_jsonarray.length() == 0) {
					runOnUiThread(new Runnable() { public void run() {
					Toast.makeText(getApplicationContext(), "Uygun Hat Bulunamadı !", Toast.LENGTH_SHORT).show();
					}});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        } else {
			runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(getApplicationContext(), "Bağlantı Sağlanamadı !", Toast.LENGTH_SHORT).show();
			}});
		}
		// Runs even after a failed request, so the list is always set up, possibly empty, on the
		// UI thread.
		runOnUiThread(new Runnable() { public void run() {
		MyListAdapter adapter = new MyListAdapter(NasilGiderimListe.this,
				lstmap,
				R.layout.listnasilgiderimliste,
				new String[] {"kod", "ad", "detay"},
				new int[] {R.id.NasilGiderimListeCELL_1, R.id.NasilGiderimListeCELL_2, R.id.NasilGiderimListeCELL_3}, false);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(chListener);
		}});
		}}).start();
    }


	private AdapterView.OnItemClickListener chListener = new AdapterView.OnItemClickListener(){
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void onItemClick(AdapterView parent, View v, int index, long id) {
			ListView lv = (ListView)findViewById(R.id.NasilGiderimListeListView);

			HashMap<String, String> rec = (HashMap<String, String>) lv.getItemAtPosition(index);

			// "durak" holds the stop numbers and the route type separated by ';'
			String drk[] = rec.get("durak").split(";");

			Global.Hat1Bin.Kod = rec.get("kod");
			Global.Hat1Bin.Ad = rec.get("ad");
			// For "12;34;56;78;2": Hat1Bin.No "12", Hat1In.No "34", Hat2Bin.No "56", Hat2In.No
			// "78" and HatSekli "2".
			Global.Hat1Bin.No = drk[0];
			Global.Hat1In.No = drk[1];
			Global.Hat2Bin.Kod = rec.get("vkod");
			Global.Hat2Bin.Ad = rec.get("vad");
			Global.Hat2Bin.No = drk[2];
			Global.Hat2In.No = drk[3];
			Global.HatSekli = drk[4];

            Intent newScreen = new Intent(v.getContext(), com.dorvolin.android.NasilGiderimDetay.class);
			startActivityForResult(newScreen, 0);
        }
	};
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		// 99 comes from a screen further on asking to return home. This activity finishes and
		// passes the same code to its own caller.
		if (resultCode == 99) {
			setResult(99);
			finish();
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
            // item1 sets result 99 and, having no break, goes on into item2's finish as well.
            case R.id.item1:
            	// AnaSayfa	
            	setResult(99);
            	finish();
            case R.id.item2:
            	finish();
                break;
       }
       return super.onOptionsItemSelected(item);
    }
    
    
    public void Home_OnClick(View target){
    	setResult(99);
    	finish();
    }
	

}
