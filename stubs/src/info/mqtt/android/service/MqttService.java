// Stand-in for info.mqtt.android.service (not served): MqttService, named by the app's imports; this replacement's MqttAndroidClient needs no service, so it does nothing.
package info.mqtt.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MqttService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
