package com.stripe.proto.model.attestation

import com.stripe.wirecrpc.wrapWith
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MultipartBody

/**
 * Flattens a ConnectedDevices message into keyed parameters for three okhttp builders; all three
 * write the same keys in the same order, so a change to one should be mirrored in the others.
 */
public object ConnectedDevicesExt {
  /**
   * Support for sending query or form parameters in a URL with a generated
   * proto model class `ConnectedDevices`.
   */
  public fun HttpUrl.Builder.addConnectedDevices(message: ConnectedDevices, context: String):
      HttpUrl.Builder {
    message.usb_devices.forEachIndexed { i, m ->
      with(UsbDeviceExt) {
        // Each element gets its position as a suffix, e.g. the third device is keyed from
        // "usb_devices" wrapped in context plus "[2]"; an empty list adds no parameters.
        this@addConnectedDevices.addUsbDevice(m, "usb_devices".wrapWith(context) + "[$i]")
      }
    }
    // Hosts are always written after every device, so parameter order follows field order.
    message.usb_hosts.forEachIndexed { i, m ->
      with(UsbHostExt) {
        this@addConnectedDevices.addUsbHost(m, "usb_hosts".wrapWith(context) + "[$i]")
      }
    }
    // Returns the same builder so calls can be chained.
    return this
  }

  /**
   * Support for sending form parameters in an HTTP body with a protocol
   * buffer-generated model class named `ConnectedDevices`.
   */
  public fun FormBody.Builder.addConnectedDevices(message: ConnectedDevices, context: String):
      FormBody.Builder {
    message.usb_devices.forEachIndexed { i, m ->
      with(UsbDeviceExt) {
        this@addConnectedDevices.addUsbDevice(m, "usb_devices".wrapWith(context) + "[$i]")
      }
    }
    message.usb_hosts.forEachIndexed { i, m ->
      with(UsbHostExt) {
        this@addConnectedDevices.addUsbHost(m, "usb_hosts".wrapWith(context) + "[$i]")
      }
    }
    return this
  }

  /**
   * Support for sending form parameters in a multipart HTTP body with a
   * protocol buffer-generated model class named `ConnectedDevices`.
   */
  public fun MultipartBody.Builder.addConnectedDevices(message: ConnectedDevices, context: String):
      MultipartBody.Builder {
    message.usb_devices.forEachIndexed { i, m ->
      with(UsbDeviceExt) {
        this@addConnectedDevices.addUsbDevice(m, "usb_devices".wrapWith(context) + "[$i]")
      }
    }
    message.usb_hosts.forEachIndexed { i, m ->
      with(UsbHostExt) {
        this@addConnectedDevices.addUsbHost(m, "usb_hosts".wrapWith(context) + "[$i]")
      }
    }
    return this
  }
}
