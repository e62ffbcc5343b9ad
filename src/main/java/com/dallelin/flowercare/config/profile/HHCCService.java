/*
 * Wraps one device service that reports five integer sensor properties: humidity, light,
 * temperature, EC and battery. Callers can read all five at once or one at a time, or subscribe to
 * change notifications. Every request is built as a PropertyInfo from getService() and sent
 * through the SDK's device manipulator. Results arrive later on the given callback. So the owning
 * device must attach the SDK service with setService before any call. Reads first check that the
 * device connection is established, while subscribing and unsubscribing do not.
 */
package com.dallelin.flowercare.config.profile;

import com.dallelin.flowercare.config.ErrorCodes;
import com.miot.api.CompletionHandler;
import com.miot.api.DeviceManipulator;
import com.miot.api.MiotManager;
import com.miot.common.abstractdevice.AbstractDevice;
import com.miot.common.abstractdevice.AbstractService;
import com.miot.common.device.invocation.PropertyInfo;
import com.miot.common.device.invocation.PropertyInfoFactory;
import com.miot.common.exception.MiotException;
import com.miot.common.property.Property;

/**
 * One instance is created per device object, and the device keeps it in a public field.
 */
public class HHCCService extends AbstractService {

    private static final String TAG = "HHCCService";

    /**
     * These names serve two jobs. They select properties when a read request is built, and they
     * are matched in the notification switch. They must equal the property names in the device's
     * service definition.
     */
    public static final String PROPERTY_Humidity = "Humidity";

    public static final String PROPERTY_Light = "Light";

    public static final String PROPERTY_Temperature = "Temperature";

    public static final String PROPERTY_EC = "EC";

    public static final String PROPERTY_Battery = "Battery";

    /**
     * Stores only the owning device, which the reads use for the connection check. The SDK service
     * itself is attached later through the inherited setService.
     */
    public HHCCService(AbstractDevice device) {
        this.device = device;
    }

    /**
     * Java runs this initializer before the constructor body, so the null here never overwrites
     * the device that the constructor assigns.
     */
    private AbstractDevice device = null;

    /**
     * Result of getProperties. Each argument is null when the device flagged that property's value
     * as invalid, so callers must null-check each one separately.
     */
    public interface PropertiesCallback {

        void onSucceed(Integer Humidity, Integer Light, Integer Temperature, Integer EC, Integer Battery);

        void onFailed(int errorCode, String errorMessage);

    }

    /**
     * Result of getHumidity. onSucceed gets a value only when it is valid. An invalid value goes
     * to onFailed with ERROR_INVALID_RESPONSE instead of reaching onSucceed as null.
     */
    public interface HumidityCallback {

        void onSucceed(Integer value);

        void onFailed(int errorCode, String errorMessage);

    }

    /**
     * Same contract as HumidityCallback, for the light property.
     */
    public interface LightCallback {

        void onSucceed(Integer value);

        void onFailed(int errorCode, String errorMessage);

    }

    /**
     * Same contract as HumidityCallback, for the temperature property.
     */
    public interface TemperatureCallback {

        void onSucceed(Integer value);

        void onFailed(int errorCode, String errorMessage);

    }

    /**
     * Same contract as HumidityCallback, for the EC property.
     */
    public interface ECCallback {

        void onSucceed(Integer value);

        void onFailed(int errorCode, String errorMessage);

    }

    /**
     * Same contract as HumidityCallback, for the battery property.
     */
    public interface BatteryCallback {

        void onSucceed(Integer value);

        void onFailed(int errorCode, String errorMessage);

    }

    /**
     * Receives pushed changes, one method per property. A method runs only when that property's
     * new value is valid, so invalid updates produce no call.
     */
    public interface PropertyChangedListener {

        void onHumidityChanged(Integer value);

        void onLightChanged(Integer value);

        void onTemperatureChanged(Integer value);

        void onECChanged(Integer value);

        void onBatteryChanged(Integer value);

    }

    /**
     * The handler reports whether registration succeeded. The listener receives later changes.
     * Null for either throws IllegalArgumentException before anything is sent.
     */
    public void subscribeNotifications(final CompletionHandler handler, final PropertyChangedListener listener)
            throws MiotException {

        if (null == handler) {
            throw new IllegalArgumentException("handler is null");
        }

        if (null == listener) {
            throw new IllegalArgumentException("listener is null");
        }

        // Only properties whose definitions are notifiable are added. Properties that are not
        // notifiable are never subscribed, so their listener methods are never called.
        PropertyInfo propertyInfos = PropertyInfoFactory.create(getService());

        for (Property property : getService().getProperties()) {
            if (property.getDefinition().isNotifiable()) {
                propertyInfos.addProperty(property);
            }
        }

        // Registration is asynchronous: this method returns before the handler hears the outcome.
        MiotManager.getDeviceManipulator().addPropertyChangedListener(propertyInfos,

                new DeviceManipulator.CompletionHandler() {

                    @Override
                    public void onSucceed() {
                        handler.onSucceed();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        handler.onFailed(errorCode, errorMessage);
                    }
                },

                new DeviceManipulator.PropertyChangedListener() {

                    // The name says which property changed. It is compared against the PROPERTY_
                    // constants, so a name that differs in case or spelling falls through to
                    // default.
                    @Override
                    public void onPropertyChanged(PropertyInfo info, String name) {

                        Integer tmpInt = null;

                        switch (name) {

                            case PROPERTY_Humidity:
                                // Reading the value only after isValueValid() means an invalid
                                // update is dropped silently, with no call to the listener.
                                if (info.getProperty(PROPERTY_Humidity).isValueValid()) {
                                    tmpInt = (Integer) info.getValue(PROPERTY_Humidity);
                                    listener.onHumidityChanged(tmpInt);
                                }
                                break;

                            case PROPERTY_Light:
                                if (info.getProperty(PROPERTY_Light).isValueValid()) {
                                    tmpInt = (Integer) info.getValue(PROPERTY_Light);
                                    listener.onLightChanged(tmpInt);
                                }
                                break;

                            case PROPERTY_Temperature:
                                if (info.getProperty(PROPERTY_Temperature).isValueValid()) {
                                    tmpInt = (Integer) info.getValue(PROPERTY_Temperature);
                                    listener.onTemperatureChanged(tmpInt);
                                }
                                break;

                            case PROPERTY_EC:
                                if (info.getProperty(PROPERTY_EC).isValueValid()) {
                                    tmpInt = (Integer) info.getValue(PROPERTY_EC);
                                    listener.onECChanged(tmpInt);
                                }
                                break;

                            case PROPERTY_Battery:
                                if (info.getProperty(PROPERTY_Battery).isValueValid()) {
                                    tmpInt = (Integer) info.getValue(PROPERTY_Battery);
                                    listener.onBatteryChanged(tmpInt);
                                }
                                break;

                            // Names outside the five known properties are ignored.
                            default:
                                break;

                        }

                    }
                });

    }

    /**
     * Builds the same set of notifiable properties that subscribeNotifications registers, so the
     * removal covers the same properties. A null handler throws IllegalArgumentException.
     */
    public void unsubscribeNotifications(final CompletionHandler handler) throws MiotException {

        if (null == handler) {
            throw new IllegalArgumentException("handler is null");
        }

        // Built from the current service definition, just as in subscribeNotifications.
        PropertyInfo propertyInfos = PropertyInfoFactory.create(getService());

        for (Property property : getService().getProperties()) {
            if (property.getDefinition().isNotifiable()) {
                propertyInfos.addProperty(property);
            }
        }

        MiotManager.getDeviceManipulator().removePropertyChangedListener(propertyInfos,

                new DeviceManipulator.CompletionHandler() {

                    @Override
                    public void onSucceed() {
                        handler.onSucceed();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        handler.onFailed(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Throws MiotException at once if the device connection is not established, before any request
     * goes out. Otherwise all five properties are asked for in a single read.
     */
    public void getProperties(final PropertiesCallback callback) throws MiotException {

        if (!device.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }

        PropertyInfo propertyInfos = PropertyInfoFactory.create(getService());
        propertyInfos.addProperty(getService().getProperty(PROPERTY_Humidity));
        propertyInfos.addProperty(getService().getProperty(PROPERTY_Light));
        propertyInfos.addProperty(getService().getProperty(PROPERTY_Temperature));
        propertyInfos.addProperty(getService().getProperty(PROPERTY_EC));
        propertyInfos.addProperty(getService().getProperty(PROPERTY_Battery));
        // The reply comes back through the handler below, and a failed read passes the SDK's code
        // and message straight to callback.onFailed.
        MiotManager.getDeviceManipulator().readProperty(propertyInfos,

                new DeviceManipulator.ReadPropertyCompletionHandler() {

                    @Override
                    public void onSucceed(PropertyInfo info) {

                        Property tempProperty = null;
                        Integer tmpInt = null;

                        tempProperty = info.getProperty(PROPERTY_Humidity);
                        // An invalid value becomes null instead of failing the whole read. For
                        // example, a reply with valid humidity 40 and an invalid EC gives
                        // onSucceed(40, light, temperature, null, battery).
                        tmpInt = tempProperty.isValueValid() ? (Integer) tempProperty.getValue() : null;
                        Integer Humidity = tmpInt;

                        tempProperty = info.getProperty(PROPERTY_Light);
                        tmpInt = tempProperty.isValueValid() ? (Integer) tempProperty.getValue() : null;
                        Integer Light = tmpInt;

                        tempProperty = info.getProperty(PROPERTY_Temperature);
                        tmpInt = tempProperty.isValueValid() ? (Integer) tempProperty.getValue() : null;
                        Integer Temperature = tmpInt;

                        tempProperty = info.getProperty(PROPERTY_EC);
                        tmpInt = tempProperty.isValueValid() ? (Integer) tempProperty.getValue() : null;
                        Integer EC = tmpInt;

                        tempProperty = info.getProperty(PROPERTY_Battery);
                        tmpInt = tempProperty.isValueValid() ? (Integer) tempProperty.getValue() : null;
                        Integer Battery = tmpInt;

                        // One call carries all five values in the interface's fixed order:
                        // humidity, light, temperature, EC, battery.
                        callback.onSucceed(Humidity, Light, Temperature, EC, Battery);

                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        callback.onFailed(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Reads humidity alone. A missing connection throws at once. A transport failure passes the
     * SDK's code through. A reply with an invalid value becomes onFailed with
     * ERROR_INVALID_RESPONSE, and the message holds the raw value.
     */
    public void getHumidity(final HumidityCallback callback) throws MiotException {

        if (!device.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }

        // This factory overload builds the request for the named property only.
        PropertyInfo propertyInfos = PropertyInfoFactory.create(getService(), PROPERTY_Humidity);

        MiotManager.getDeviceManipulator().readProperty(propertyInfos,

                new DeviceManipulator.ReadPropertyCompletionHandler() {

                    @Override
                    public void onSucceed(PropertyInfo info) {

                        Property tempProperty = info.getProperty(PROPERTY_Humidity);
                        // Only a valid value reaches onSucceed, so, unlike getProperties, a single
                        // read never delivers null as success.
                        if (tempProperty.isValueValid()) {
                            Integer tmpInt = (Integer) info.getValue(PROPERTY_Humidity);
                            callback.onSucceed(tmpInt);
                        } else {
                            callback.onFailed(ErrorCodes.ERROR_INVALID_RESPONSE,
                                    "device response valid: " + tempProperty.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        callback.onFailed(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Same flow as getHumidity, reading the light property.
     */
    public void getLight(final LightCallback callback) throws MiotException {

        if (!device.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }

        PropertyInfo propertyInfos = PropertyInfoFactory.create(getService(), PROPERTY_Light);

        MiotManager.getDeviceManipulator().readProperty(propertyInfos,

                new DeviceManipulator.ReadPropertyCompletionHandler() {

                    @Override
                    public void onSucceed(PropertyInfo info) {

                        Property tempProperty = info.getProperty(PROPERTY_Light);
                        if (tempProperty.isValueValid()) {
                            Integer tmpInt = (Integer) info.getValue(PROPERTY_Light);
                            callback.onSucceed(tmpInt);
                        } else {
                            callback.onFailed(ErrorCodes.ERROR_INVALID_RESPONSE,
                                    "device response valid: " + tempProperty.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        callback.onFailed(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Same flow as getHumidity, reading the temperature property.
     */
    public void getTemperature(final TemperatureCallback callback) throws MiotException {

        if (!device.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }

        PropertyInfo propertyInfos = PropertyInfoFactory.create(getService(), PROPERTY_Temperature);

        MiotManager.getDeviceManipulator().readProperty(propertyInfos,

                new DeviceManipulator.ReadPropertyCompletionHandler() {

                    @Override
                    public void onSucceed(PropertyInfo info) {

                        Property tempProperty = info.getProperty(PROPERTY_Temperature);
                        if (tempProperty.isValueValid()) {
                            Integer tmpInt = (Integer) info.getValue(PROPERTY_Temperature);
                            callback.onSucceed(tmpInt);
                        } else {
                            callback.onFailed(ErrorCodes.ERROR_INVALID_RESPONSE,
                                    "device response valid: " + tempProperty.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        callback.onFailed(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Same flow as getHumidity, reading the EC property.
     */
    public void getEC(final ECCallback callback) throws MiotException {

        if (!device.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }

        PropertyInfo propertyInfos = PropertyInfoFactory.create(getService(), PROPERTY_EC);

        MiotManager.getDeviceManipulator().readProperty(propertyInfos,

                new DeviceManipulator.ReadPropertyCompletionHandler() {

                    @Override
                    public void onSucceed(PropertyInfo info) {

                        Property tempProperty = info.getProperty(PROPERTY_EC);
                        if (tempProperty.isValueValid()) {
                            Integer tmpInt = (Integer) info.getValue(PROPERTY_EC);
                            callback.onSucceed(tmpInt);
                        } else {
                            callback.onFailed(ErrorCodes.ERROR_INVALID_RESPONSE,
                                    "device response valid: " + tempProperty.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        callback.onFailed(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Same flow as getHumidity, reading the battery property.
     */
    public void getBattery(final BatteryCallback callback) throws MiotException {

        if (!device.isConnectionEstablished()) {
            throw new MiotException("device not configurated connection");
        }

        PropertyInfo propertyInfos = PropertyInfoFactory.create(getService(), PROPERTY_Battery);

        MiotManager.getDeviceManipulator().readProperty(propertyInfos,

                new DeviceManipulator.ReadPropertyCompletionHandler() {

                    @Override
                    public void onSucceed(PropertyInfo info) {

                        Property tempProperty = info.getProperty(PROPERTY_Battery);
                        if (tempProperty.isValueValid()) {
                            Integer tmpInt = (Integer) info.getValue(PROPERTY_Battery);
                            callback.onSucceed(tmpInt);
                        } else {
                            callback.onFailed(ErrorCodes.ERROR_INVALID_RESPONSE,
                                    "device response valid: " + tempProperty.getValue());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        callback.onFailed(errorCode, errorMessage);
                    }
                });
    }

}
