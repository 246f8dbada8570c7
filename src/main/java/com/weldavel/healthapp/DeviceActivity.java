/*
 * Lists the Bluetooth LE devices that a scan of the phone's own adapter finds, one row per address
 * with its latest signal strength. The scan callback posts its work to the UI thread, so the rssis
 * map and the list adapter change together there and stay in step. A tap calls bind, which stops
 * the scan, records the device in Commons, SQLTool and the "ykj360" preferences, sends the address
 * to the server on a worker thread, asks the SDK to connect and closes the screen. onDestroy stops
 * the scan when the screen closes without a choice.
 */
package com.weldavel.healthapp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthapp.R;
import com.weldavel.commons.Commons;
import com.weldavel.commons.UtilTool;
import com.weldavel.healthapp.sqlTool.SQLTool;
import com.weldavel.http.HttpDeal;
import com.yc.pedometer.sdk.BLEServiceOperate;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the bracelets an LE scan finds; picking one binds it to the user and connects to it.
 */
public class DeviceActivity extends Activity {

	private ArrayAdapter<BluetoothDevice> devices;
	/**
	 * Latest RSSI per address; it also records which addresses are already listed, so a device
	 * reported by many scans shows up only once.
	 */
	private final Map<String, Integer> rssis = new HashMap<String, Integer>();
	private BluetoothAdapter bluetoothAdapter;

	// The phone's adapter is scanned directly, so the main screen's SDK scan listener stays set.
	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// put returns null only for an address not seen before, so only a new device
					// is added; a repeat just refreshes the RSSI that notifyDataSetChanged
					// redraws.
					if (rssis.put(device.getAddress(), rssi) == null) {
						devices.add(device);
					}
					devices.notifyDataSetChanged();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		// Rows reuse convertView when one is given; a null or empty device name falls back to the
		// unknown_device string.
		devices = new ArrayAdapter<BluetoothDevice>(this, R.layout.listitem_device) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.listitem_device, parent, false);
				BluetoothDevice device = getItem(position);
				String name = device.getName();
				((TextView) view.findViewById(R.id.device_name))
						.setText(UtilTool.isEmpty(name) ? getString(R.string.unknown_device) : name);
				((TextView) view.findViewById(R.id.device_address)).setText(device.getAddress());
				((TextView) view.findViewById(R.id.device_rssi)).setText(String.valueOf(rssis.get(device.getAddress())));
				return view;
			}
		};
		ListView list = (ListView) findViewById(R.id.device_list);
		list.setAdapter(devices);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bind(devices.getItem(position));
			}
		});
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter gives null on hardware without Bluetooth; then no scan runs and the
		// list stays empty.
		if (bluetoothAdapter != null) {
			bluetoothAdapter.startLeScan(scanCallback);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.device, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void bind(BluetoothDevice device) {
		// bluetoothAdapter can't be null here, since the list only fills through the scan that
		// needed it.
		bluetoothAdapter.stopLeScan(scanCallback);
		final String address = device.getAddress();
		Commons.DEVICENAME = device.getName();
		Commons.DEVICEADDRESS = address;
		SQLTool.DEVICEADDRESS = address;
		// The main screen later connects only to the address stored under DEVICEADDRESS, as
		// MainActivityTest's resume scan test shows.
		SharedPreferences.Editor editor = getSharedPreferences("ykj360", MODE_PRIVATE).edit();
		editor.putString("DEVICENAME", Commons.DEVICENAME);
		editor.putString("DEVICEADDRESS", address);
		editor.commit();
		// The network call is kept off the UI thread, and its result is not checked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpDeal.getInstance().saveAddress(Commons.ID, address);
			}
		}).start();
		// The connection is requested before finish, so it goes on after this screen has closed.
		BLEServiceOperate.getInstance(this).connect(address);
		finish();
	}
}
