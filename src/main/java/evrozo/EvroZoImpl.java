/*
 * Adapts one managed node to the plugin's node interfaces by holding its SSH connection settings
 * and forwarding a few requests to an InbandCommand. setNodeProperties fills the inband fields,
 * connect builds the InbandCommand from them, and the delegating getters then pass their handler
 * on to it; disconnect hands teardown to the same object. Results come back through the
 * NodeCommEventHandler callback as a (result, exception) pair rather than as return values. Most
 * operations are answered at once through unSupportFunction, and the power sampling-period setters
 * acknowledge with true without acting. Delegating getters called before connect has created the
 * command object get an error saying the node is not connected.
 */
package evrozo;

import com.intel.dcm.intf.plugin.NodeControl;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.OSMgmt;
import com.intel.dcm.intf.plugin.helpers.ControlPolicy;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.InbandOSType;
import com.intel.dcm.intf.plugin.helpers.Loadfactors;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.PowerControlOption;
import com.intel.dcm.intf.plugin.helpers.PowerDrawRange;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.net.InetAddress;
import java.util.Properties;

import ni.inband.InbandCommand;
import ni.inband.InbandCommandInstance;

/**
 * Implementation of the plugin interfaces for Xen nodes reached in-band over SSH.
 */
public class EvroZoImpl implements NodeMgmt, NodeControl, NodeMonitoring, OSMgmt {

    /**
     * Created by connect and replaced on every reconnect. It is null until then, and the
     * delegating getters treat null as not connected.
     */
    protected InbandCommand inbandCommand = null;
    /**
     * Address, user and password are set only by setNodeProperties. connect refuses to build a
     * command object while the address or the user is still empty.
     */
    protected String inbandAddress = "";
    protected String inbandUser = "";
    protected String inbandPassword = "";
    protected String inbandOsType ="";
    /**
     * Kept as text and passed unchanged to setPort. setNodeProperties puts "22" back when the port
     * key is absent.
     */
    protected String inbandSshPort = "22";
    /**
     * Taken from AUTHENTICATE_ENTITY. It stays false unless that property parses as true.
     */
    protected boolean inbandSshAuth = false;

    /**
     * Passed to the command object only inside connect, so a new value set through
     * REQUESTED_TIMEOUT takes effect at the next connect.
     */
    protected int timeout = 30;

    /**
     * Shared answer for every declined operation. A null handler is thrown back to the caller as
     * an argument error. Otherwise the handler receives a null result with
     * PluginUnsupportedOperationException, so the caller always hears back through the callback.
     */
    private void unSupportFunction(NodeCommEventHandler nceh) throws PluginIllegalArgumentException{
        if (nceh == null){
            throw new PluginIllegalArgumentException();
        }
        nceh.handleEvent(null, new PluginUnsupportedOperationException());
    }

    @Override
    public void getEstimationData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if(nceh == null){
            throw new PluginIllegalArgumentException("event handler is null");
        }
        // Both checks are needed because connect stores the command object before calling its
        // connect. Its existence alone therefore does not show a live session.
        if(inbandCommand != null && inbandCommand.getConnected()){
            inbandCommand.getEstimationData(nceh);
        }
        else{
            //Node is not connected
            nceh.handleEvent(null, new PluginCommunicationException("Node is not connected!"));
        }
    }

    /**
     * Power, thermal and airflow readings are not served over this inband path, so these requests
     * are declined through the callback.
     */
    @Override
    public void getNodePowerMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerMeasurementEx(NodeCommEventHandler nceh, StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeOutletThermalMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeAirflowMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeThermalMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeInstantaneousPowerData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }


    /**
     * Answers synchronously with one SamplingPeriod covering 1 to 3600. The bounds are fixed and
     * do not depend on the node or on whether it is connected.
     */
    @Override
    public void getAvailablePowerSamplingPeriods(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        SamplingPeriod[] samplingPeriods = new SamplingPeriod[1];
        samplingPeriods[0] = new SamplingPeriod();
        samplingPeriods[0].minVal = 1;
        samplingPeriods[0].maxVal = 3600;
        //We need fixed interval - what should we return if not fixed?
        nceh.handleEvent(samplingPeriods, null);
    }
    
    /**
     * The domain id is ignored, so every domain gets the same 1 to 3600 range.
     */
    @Override
    public void getAvailablePowerSamplingPeriodsEx(NodeCommEventHandler nceh, StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        getAvailablePowerSamplingPeriods(nceh);
    }	

    @Override
    public void getAvailableThermalSamplingPeriods(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Accepts any period, including zero or negative values, and reports success without storing
     * it or contacting the node.
     */
    @Override
    public void setPowerSamplingPeriod(NodeCommEventHandler nceh, int samplingPeriod) throws PluginIllegalArgumentException {
        nceh.handleEvent(true, null);
    }
    
    /**
     * Likewise acknowledges with true without any node call. This holds whether or not a period
     * was set before.
     */
    @Override
    public void removePowerSamplingPeriod(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        nceh.handleEvent(true, null);
    }
    
    /**
     * The domain id is ignored, and the plain setter gives the same unconditional success.
     */
    @Override
    public void setPowerSamplingPeriodEx(NodeCommEventHandler nceh, int samplingPeriod, StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        setPowerSamplingPeriod(nceh, samplingPeriod);
    }
    
    @Override
    public void  removePowerSamplingPeriodEx(NodeCommEventHandler nceh, StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        removePowerSamplingPeriod(nceh);
    }    

    @Override
    public void setThermalSamplingPeriod(NodeCommEventHandler nceh, int samplingPeriod) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }
    
    @Override
    public void removeThermalSamplingPeriod(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
    	unSupportFunction(nceh);
	}

    @Override
    public void getNodePowerMeasurementInCorrectionTime(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Reading, setting, removing and clearing power control policies and draw ranges are all
     * declined, whatever ControlPolicy or domain is passed.
     */
    @Override
    public void getNodePowerControlPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerControlPolicy(NodeCommEventHandler nceh, ControlPolicy cp) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }
    
    @Override
    public void setNodePowerControlPolicyEx(NodeCommEventHandler nceh, ControlPolicy cp, StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeNodePowerControlPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void clearAllNodePowerControlPolicies(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerDrawRange(NodeCommEventHandler nceh, StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }    
    
    @Override
    public void setNodePowerDrawRange(NodeCommEventHandler nceh, PowerDrawRange pdr) throws PluginIllegalArgumentException {
    	unSupportFunction(nceh);
    }
    
    @Override
    public void removeNodePowerControlPolicyEx(NodeCommEventHandler nceh, StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }    

    /**
     * Declined regardless of disableCoreNumber. The number is not checked for range.
     */
    @Override
    public void disableCore(int disableCoreNumber, NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerEfficientPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeNodePowerEfficientPolicy(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Each call builds a fresh command object, disconnecting the previous one first.
     */
    @Override
    public void connect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException {
        if(nceh == null){
            throw new PluginIllegalArgumentException("event handler is null");
        }
        // The command object is always created for InbandOSType.XEN. The stored inbandOsType
        // string plays no part here.
        InbandOSType osType = InbandOSType.XEN;
        // Only the address and the user must be non-empty, so an empty password still reaches
        // createInstance.
        if(inbandAddress.length()>0 && inbandUser.length()>0){
            if(inbandCommand != null){
                // The old command object is disconnected before it is replaced, because the next
                // line drops the only reference to it.
                inbandCommand.disconnect(nceh, false);
            }
            inbandCommand = InbandCommandInstance.createInstance(osType, inbandAddress, inbandUser, inbandPassword);
            // Port, auth and timeout are applied before connect, so the session opens with the
            // current settings. Settings changed afterwards need another connect.
            inbandCommand.setPort(inbandSshPort);
            inbandCommand.setAuth(inbandSshAuth);
            inbandCommand.setTimeout(timeout);
            inbandCommand.connect(nceh, true);
        }
        else{
            // Missing settings are reported to the handler with result false rather than thrown,
            // and any earlier command object is left in place.
            nceh.handleEvent(false,new PluginIllegalArgumentException("(inband Address/UserName/Password should not be empty."));
        }
    }

    @Override
    public void disconnect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if(nceh == null){
            throw new PluginIllegalArgumentException("event handler is null");
        }
        if(inbandCommand != null){
            // The command object is kept after this call. getNodeSysInfo, getNodePowerOnOffState
            // and getPerformanceData check only that it exists, so they still delegate to it.
            inbandCommand.disconnect(nceh, true);
        }
        else{
            // With no command object there is nothing to close, so success is reported
            // immediately.
            nceh.handleEvent(true, null);
        }
    }

    @Override
    public void getNodeSysInfo(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if(nceh == null){
            throw new PluginIllegalArgumentException("event handler is null");
        }
        // When connect() has not run, the handler gets a not-connected error.
        if(inbandCommand != null){
            // Unlike getEstimationData, getConnected is not checked here, so a command object
            // whose session has dropped still receives the request.
            inbandCommand.getNodeSysInfo(nceh);
        }
        else{
            nceh.handleEvent(null, new PluginCommunicationException("Node is not connected!"));
        }
    }

    @Override
    public void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if(nceh ==null){
            throw new PluginIllegalArgumentException();
        }
        // Answers at once with a null result and no error, and nothing is fetched from the node.
        nceh.handleEvent(null,null);
    }

    /**
     * Event destinations, test events, route checks and event registration are all declined. This
     * matches parsePlatformEvent below, which yields no event data.
     */
    @Override
    public void setNodeEventsDestinationAddress(NodeCommEventHandler nceh, InetAddress address) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void sendTestPlatformEvent(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void verifyEventRoute(NodeCommEventHandler nceh, InetAddress localAddress) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void registerOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void deregisterOnEvents(NodeCommEventHandler nceh, NodeCapabilityType[] eventTypes) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeSelState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }
    
    @Override
    public void getNodePowerOnOffState(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
    	if(nceh == null){
            throw new PluginIllegalArgumentException("event handler is null");
        }
        // As with getNodeSysInfo, a missing command object is answered with a not-connected error.
        if(inbandCommand != null){
            inbandCommand.getNodePowerOnOffState(nceh);
        }
        else{
            nceh.handleEvent(null, new PluginCommunicationException("Node is not connected!"));
        }
    }
    
    /**
     * Power state changes are declined whatever systemStatus and isGraceful say. Only reading the
     * state is delegated.
     */
    @Override
    public void setNodePowerOnOffState(NodeCommEventHandler nceh, SystemOnStatusData systemStatus, boolean isGraceful) throws PluginIllegalArgumentException {
    		unSupportFunction(nceh);
    }


    /**
     * Returns null for any rawEvent without reading its bytes.
     */
    @Override
    public PlatformEventData parsePlatformEvent(byte[] rawEvent) throws PluginIllegalArgumentException {
        //TODO PEF parser here, need to analyse the rawEvent structure!
        return null;
    }

    /**
     * No SNMP engine id is available for this node, so null is returned.
     */
    @Override
    public byte[] getNodeSNMPEngineID() {
        return null;
    }

    /**
     * Copies the inband settings from nodeProperties into the fields. It returns true when at
     * least one field took a new value. Null or empty input returns false and leaves every field
     * unchanged. If the address or user key is missing, a PluginIllegalArgumentException is
     * thrown, and any field updated before the throw keeps its new value. For example, a new
     * address followed by a missing user leaves the new address stored.
     */
    @Override
    public boolean setNodeProperties(Properties nodeProperties) throws PluginIllegalArgumentException,
            PluginInitializationException {
        if(nodeProperties == null || nodeProperties.size() ==0){
            return false;
        }
        boolean ret = false;

        //check inband address
        String strAddress = nodeProperties.getProperty(EntityProperty.INBAND_ADDRESS.toString());
        // Only a missing key throws. An empty string is stored, and connect rejects it later.
        if(strAddress == null){
            throw new PluginIllegalArgumentException("(inband address should not be empty.");
        }
        else if(!strAddress.equals(inbandAddress)){
            inbandAddress= strAddress;
            ret = true;
        }

        //check inband username
        String strName = nodeProperties.getProperty(EntityProperty.INBAND_USERNAME.toString());
        if (strName == null){
            throw new PluginIllegalArgumentException("(inband username should not be empty.");
        }
        else if(!strName.equals(inbandUser)){
            inbandUser = strName;
            ret=true;
        }

        //check inband password
        String strPassword = nodeProperties.getProperty(EntityProperty.INBAND_PASSWORD.toString());
        // An absent password key clears the stored password. That counts as a change only if a
        // password was set before.
        if(strPassword !=null){
            if(!strPassword.equals(inbandPassword)){
                inbandPassword = strPassword;
                ret = true;
            }
        }
        else if(!inbandPassword.equals("")){
            inbandPassword = "";
            ret = true;
        }

        //check inband SSH port
        String strSshPort = nodeProperties.getProperty(EntityProperty.INBAND_SSH_PORT.toString());
        if(strSshPort!=null){
            // A missing key restores "22".
            if(!strSshPort.equalsIgnoreCase(inbandSshPort)){
                inbandSshPort = strSshPort;
                ret = true;
            }
        }
        else if(!inbandSshPort.equalsIgnoreCase("22")){
            inbandSshPort = "22";
            ret = true;
        }

        //check whether authenticate the discovered node
        String strEnableAuth = nodeProperties.getProperty(EntityProperty.AUTHENTICATE_ENTITY.toString());
        if (strEnableAuth != null) { 
         	// Boolean.parseBoolean yields true only for "true" in any letter case, so values such
         	// as "yes" or "1" switch authentication off.
         	boolean toAuth = Boolean.parseBoolean(strEnableAuth);
            if (inbandSshAuth != toAuth) {
                 inbandSshAuth = toAuth;
                 ret = true;
             }
         } else if (inbandSshAuth) {
             // As with the other fields, dropping the key resets it and is reported as a change.
             inbandSshAuth = false; //set to default value.
             ret = true;
         }
        
        // Unlike the other keys, an absent timeout key leaves timeout untouched rather than
        // resetting it. For example, with timeout 30, "45" sets 45 and reports a change, while
        // "abc" keeps 30 and reports nothing.
        if(nodeProperties.containsKey(EntityProperty.REQUESTED_TIMEOUT.toString())){
            // A non-numeric value keeps the previous timeout, so the other changes are still reported.
            int newTimeout = timeout;
            try {
                newTimeout = Integer.parseInt(nodeProperties.getProperty(EntityProperty.REQUESTED_TIMEOUT.toString()));
            } catch (NumberFormatException e) {
                // the previous timeout stays
            }
            if(timeout != newTimeout){
                timeout = newTimeout;
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Builds a new NodeCapabilities on each call and sends it synchronously. It advertises
     * system-on status and CPU utilization monitoring and nothing else.
     */
    @Override
    public void getNodeCapabilities(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null){
            throw new PluginIllegalArgumentException();
        }
        NodeCapabilities nodeCaps = new NodeCapabilities();

        nodeCaps.addCapability(NodeCapabilityType.MONITORING_SYSTEM_ON_STATUS);
        nodeCaps.addCapability(NodeCapabilityType.MONITORING_NODE_CPU_UTIL);
        nceh.handleEvent(nodeCaps, null);
    }

    @Override
    public void recycleNodeEventResource(NodeCommEventHandler nceh, String pefResource) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodeLocationInfo(NodeCommEventHandler nceh, LocationInfo info) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getStaticCUPSData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getLoadfactors(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setLoadfactors(NodeCommEventHandler nceh, Loadfactors loadfactors) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getUtilizationData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
    	 if (nceh == null) { 
    		 throw new PluginIllegalArgumentException("event handler is null"); 
    	 } 
         // A missing command object and a lost connection both get a not-connected error.
         if (inbandCommand != null && inbandCommand.getConnected()) {
	        	 // Same guard as getEstimationData: the request goes through only when a command
	        	 // object exists and reports itself connected.
	        	 inbandCommand.getUtilizationData(nceh);
        	 }else{
        		 //Node is not connected
        		 nceh.handleEvent(null,new PluginCommunicationException("Node is not connected!"));
        	 }
    }

    @Override
    public void getNodeSensorMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getDiskIOData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
    	if (nceh == null) { 
   		 throw new PluginIllegalArgumentException("event handler is null"); 
   	 	} 
        // Same two-part guard as getUtilizationData. A command object that exists but is
        // disconnected gets the not-connected error.
        if (inbandCommand != null && inbandCommand.getConnected()) {
        	 inbandCommand.getDiskIOData(nceh);
       	 }else{
       		 //Node is not connected
      		 nceh.handleEvent(null,new PluginCommunicationException("Node is not connected!"));
       	 }
    }

    @Override
    public void getPerformanceData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
    	 if (nceh == null) { 
    		 throw new PluginIllegalArgumentException("event handler is null"); 
    	 } 
         // Checks only that a command object exists, not getConnected. Its absence is reported
         // with PluginOperationFailedException rather than the PluginCommunicationException used
         // by the other delegating getters.
         if (inbandCommand != null) {
        	 inbandCommand.getPerformanceData(nceh);
        }else{
     		 //Node is not connected
    		 nceh.handleEvent(null,new PluginOperationFailedException("Node is not connected!"));
     	 }
    }

    @Override
    public void getPSUPowerData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Power control actions are declined for every PowerControlOption.
     */
    @Override
    public void executeNodePowerControl(NodeCommEventHandler nceh, PowerControlOption option) throws PluginIllegalArgumentException{
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeTempHealthSensorMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getFanFailureMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Health, SMART, fan and temperature-health data are declined like the other sensor reads.
     */
    @Override
    public void getHealthData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getSmartData(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }
}
