/* Stand-in for the host's plug-in SDK: only what the plug-in and its host example use. */
package com.intel.dcm.intf.plugin.helpers;

/**
 * Names of the node properties the host hands to a plug-in.
 */
public enum EntityProperty {
    INBAND_ADDRESS, INBAND_USERNAME, INBAND_PASSWORD, INBAND_SSH_PORT, AUTHENTICATE_ENTITY, REQUESTED_TIMEOUT,
    DEVICE_MODEL, NODE_IDRAC_TYPE, BLADE_FORM_FACTOR, ASSET_TAG, MGMT_CONSOLE_URL, IDRAC_TAG, FIRMWARE_VERSION,
    MGMT_PROCESSOR_TYPE, BMC_GUID
}
