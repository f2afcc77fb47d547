/*
 * Stand-in for DeviceFilter of the serenegiant UVC camera library, which no registry serves. It
 * reads <usb-device> entries (vendor-id, product-id, class, subclass, protocol; decimal or 0x hex,
 * missing means any) from an XML resource and matches a UsbDevice against one entry, by the
 * device's own class or by any of its interfaces.
 */
package com.serenegiant.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class DeviceFilter {
    private final int vendorId;
    private final int productId;
    private final int clazz;
    private final int subclass;
    private final int protocol;

    private DeviceFilter(int vendorId, int productId, int clazz, int subclass, int protocol) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.clazz = clazz;
        this.subclass = subclass;
        this.protocol = protocol;
    }

    /**
     * One filter per <usb-device> element, in file order; a resource that cannot be read gives the
     * filters read so far.
     */
    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<DeviceFilter>();
        XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(attr(parser, "vendor-id"), attr(parser, "product-id"),
                            attr(parser, "class"), attr(parser, "subclass"), attr(parser, "protocol")));
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return filters;
    }

    private static int attr(XmlResourceParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (value == null || value.length() == 0) {
            return -1;
        }
        return value.startsWith("0x") ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
    }

    public boolean matches(UsbDevice device) {
        if (vendorId != -1 && device.getVendorId() != vendorId) return false;
        if (productId != -1 && device.getProductId() != productId) return false;
        if (matches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (matches(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(int c, int s, int p) {
        return (clazz == -1 || clazz == c) && (subclass == -1 || subclass == s) && (protocol == -1 || protocol == p);
    }
}
