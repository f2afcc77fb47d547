/*
 * Stand-in for USBMonitor of the serenegiant UVC camera library, which no registry serves. It
 * watches USB attach and detach broadcasts through UsbManager, lists attached devices matching a
 * DeviceFilter, asks the user for permission and, once granted, opens the device and hands a
 * UsbControlBlock to the listener. Only video-class devices (an interface of USB class 14) are
 * reported as attached or detached. On a machine without a USB camera nothing is reported.
 */
package com.serenegiant.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class USBMonitor {
    private static final String ACTION_USB_PERMISSION = "com.serenegiant.USB_PERMISSION";

    /**
     * Device events; all of them run on the main thread, where the broadcasts arrive.
     */
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);
        void onDettach(UsbDevice device);
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);
        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);
        void onCancel(UsbDevice device);
    }

    /**
     * An opened device: the connection stays open until close.
     */
    public static class UsbControlBlock {
        private final UsbDevice device;
        private UsbDeviceConnection connection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }

        public UsbDevice getDevice() {
            return device;
        }

        public UsbDeviceConnection getConnection() {
            return connection;
        }

        public synchronized void close() {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        }
    }

    private final Context context;
    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    private final Map<String, UsbControlBlock> ctrlBlocks = new HashMap<String, UsbControlBlock>();
    private PendingIntent permissionIntent;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.listener = listener;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Starts listening and reports every device already attached through onAttach.
     */
    public synchronized void register() {
        if (permissionIntent != null) {
            return;
        }
        permissionIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(usbReceiver, filter);
        if (usbManager != null) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (isVideoDevice(device)) {
                    listener.onAttach(device);
                }
            }
        }
    }

    public synchronized void unregister() {
        if (permissionIntent != null) {
            context.unregisterReceiver(usbReceiver);
            permissionIntent.cancel();
            permissionIntent = null;
        }
    }

    /**
     * Closes every device this monitor opened.
     */
    public synchronized void destroy() {
        unregister();
        for (UsbControlBlock ctrlBlock : ctrlBlocks.values()) {
            ctrlBlock.close();
        }
        ctrlBlocks.clear();
    }

    public List<UsbDevice> getDeviceList(DeviceFilter filter) {
        List<UsbDevice> result = new ArrayList<UsbDevice>();
        if (usbManager != null) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (filter == null || filter.matches(device)) {
                    result.add(device);
                }
            }
        }
        return result;
    }

    /**
     * With permission already held the device is opened at once; otherwise the system asks the
     * user and the answer arrives in usbReceiver.
     */
    public synchronized void requestPermission(UsbDevice device) {
        if (usbManager.hasPermission(device)) {
            processConnect(device);
        } else {
            usbManager.requestPermission(device, permissionIntent);
        }
    }

    private void processConnect(UsbDevice device) {
        UsbControlBlock ctrlBlock = ctrlBlocks.get(device.getDeviceName());
        boolean createNew = ctrlBlock == null;
        if (createNew) {
            UsbDeviceConnection connection = usbManager.openDevice(device);
            if (connection == null) {
                listener.onCancel(device);
                return;
            }
            ctrlBlock = new UsbControlBlock(device, connection);
            ctrlBlocks.put(device.getDeviceName(), ctrlBlock);
        }
        listener.onConnect(device, ctrlBlock, createNew);
    }

    private static boolean isVideoDevice(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == 14) {
                return true;
            }
        }
        return false;
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            String action = intent.getAction();
            if (device == null || (!ACTION_USB_PERMISSION.equals(action) && !isVideoDevice(device))) {
                return;
            }
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    processConnect(device);
                } else {
                    listener.onCancel(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                listener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbControlBlock ctrlBlock = ctrlBlocks.remove(device.getDeviceName());
                if (ctrlBlock != null) {
                    listener.onDisconnect(device, ctrlBlock);
                    ctrlBlock.close();
                }
                listener.onDettach(device);
            }
        }
    };
}
