/*
 * Implements a prerequisite rule that checks any existing ASM registration before install. It
 * finds ASM entries through the native SID/home lookup on the Windows platform group, or by
 * scanning /etc/oratab on platform IDs 46 and 2. It then requires exactly one ASM entry whose home
 * directory exists, is listed in the central inventory, and holds oracle.rdbms between 10.1.0.0.0
 * and 11.1.0.7.0. A system with no ASM entry, or on any other platform, passes. Every outcome is
 * one OipcrResultDetails wrapped in an OipcrResult, and unexpected errors become a not-executed
 * result.
 */
package oracle.install.prereqs.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.install.prereqs.util.InstallException;
import oracle.install.prereqs.util.W32LocateSidNative;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiio.oiiol.OiiolTextLogger;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixResourceBundle;
import oracle.sysman.oip.oipc.oipch.OipchHost;
import oracle.sysman.oip.oipc.oipch.OipchOS;
import oracle.sysman.oip.oipc.oipch.OipchOracleHomes;
import oracle.sysman.oip.oipc.oipck.OipckKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownBuilderException;
import oracle.sysman.oip.oipc.oipck.OipckUnknownKnowledgeSourceException;
import oracle.sysman.oip.oipc.oipcr.OipcrExecuteRuleException;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIRulesEngine;
import oracle.sysman.oip.oipc.oipcr.OipcrResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;

public class ASMChecks
{
	
	/**
	 * Returns PASSED, FAILED or NOT_EXECUTED. The first failure found returns at once with its own
	 * message key, so the checks run in a fixed order: duplicate entry, missing home directory,
	 * missing homes data, then inventory and version.
	 */
	public static OipcrIResult checkIfValidASMHome(OipcrIRulesEngine oRulesEngine, String sRefFile) 
	{
		// Every path below replaces this initial value before returning.
		OipcrIResult  oResult = OipcrResult.NOT_EXECUTED_RESULT;
		
		// A result always carries exactly one detail entry, and the failure paths build a fresh
		// list rather than reuse this one.
		List oResDetails = new ArrayList(1);
				
		OipcrIResult oRes = null;
		OipcrResultDetails oResData = null;
		
		if (oRulesEngine != null)
		{	
			try
			{
				// getting handle for the host knowledge source 
				OipchHost oHost = (OipchHost) oRulesEngine.getKnowledgeSource ("host");
				oHost.getSystem();
				OipchOS oOperatingSystem = oHost.getOS();
				// The platform ID picks the discovery branch below, and later the message key used
				// when the ASM home directory is missing.
				int platform = oOperatingSystem.getPlatformID();
				
				OiiolTextLogger.appendText("Checking the platform ......." + platform);
				
				boolean asmDetected = false;
				String asmHomeLocation = null;
				String actualErrorMessage = null;
			
				// -3 is the Windows platform group
				if (OiixPlatform.isPlatInGroup (-3, platform))
				{
					W32LocateSidNative ASMNativeObj = new W32LocateSidNative();
					String[] sidHomePairs	= ASMNativeObj.w32LocateSidHome();
					
					// a SID at each even index, its home at the next
					for (int i=0; i<sidHomePairs.length; i+=2)
					{
						// SIDs are matched by prefix, so +ASM, +ASM1 and +ASM2 all count. A second
						// match sets the duplicate-instance message and stops the scan.
						if (sidHomePairs[i].startsWith("+ASM")) 
						{
							OiiolTextLogger.appendText("ASM detected. ASM Home : "+sidHomePairs[i+1]);
							asmHomeLocation = sidHomePairs[i+1];
							if (asmDetected)
							{ 
								// Reason of failure :: More than one ASM instance registered in Windows registry
								
								OiiolTextLogger.appendText("More than one ASM instance detected.");
								
								actualErrorMessage = OiixResourceBundle.getString("oracle.install.prereqs.resources.PrereqRes",
										"10028",
										null);
								break;
							}
							asmDetected = true;
						}
					}
				}
				else if (platform == 46 || platform == 2)
				{
					OiiolTextLogger.appendText("About to read /etc/oratab file .......");
					
					//Load the oratab file
					File oratabFileObj = new File ("/etc/oratab");
					
					//To read line by line	
					BufferedReader br = null;
				
					String line = null;	  	
				
					// Without an oratab no instance is registered, so the rule passes immediately
					// and skips the inventory checks.
					if(!oratabFileObj.exists()) 
					{ //oratab file doesn't exists. No database installed on this machine
						OiiolTextLogger.appendText("No /etc/oratab file. Clean System detected....");
						
						oRes = OipcrResult.PASSED_RESULT;
						oResDetails.add(new OipcrResultDetails(null, null, oRes));
						oResult	= new OipcrResult(oResDetails);
						
						return oResult;
					}
					
					br = new BufferedReader(new InputStreamReader(new FileInputStream (oratabFileObj)));
					
					try
					{
						while ( (line = br .readLine ()) != null) 
						{
							// Trim white space so that leading blanks do not hide an ASM entry
							line = line.trim();
						
							// Blank lines must be skipped here, because substring(0, 1) below needs at
							// least one character.
							if (line.length() == 0)
							{
								continue;
							}
							// An entry qualifies only if it starts with '+', contains a colon, and
							// begins with +ASM ignoring case. For example, "+ASM:/u01/app/asm:N"
							// qualifies, while "orcl:/u01/db:Y" and commented "#+ASM..." lines fail
							// the first test.
							if ( line.trim().substring(0, 1).equals("+")
								 && line.trim().indexOf(":") != -1 
								 && line.trim().substring(0, 4).equalsIgnoreCase("+ASM") )
							{
								if ( ! asmDetected )
								{
									asmDetected = true;
									// Fields are colon-separated, so the second token is the home: for
									// "+ASM:/u01/app/asm:N" tokenCounter reaches 2 at "/u01/app/asm".
									// StringTokenizer skips empty fields, so "+ASM::N" would yield "N"
									// as the home.
									StringTokenizer st = new StringTokenizer (line, ":");
									int tokenCounter = 0;
									while (st.hasMoreElements())
									{
										String tempVal = st.nextToken();
										if (++tokenCounter == 2)
										{
											asmHomeLocation = tempVal;
											break;
										}
									}
								}
								else 
								{ 
								// Reason of failure :: More than one ASM instance in /etc/oratab file
							
								OiiolTextLogger.appendText("ERROR:/etc/oratab file  contains more than one +ASM instance .......");
							
								actualErrorMessage = OiixResourceBundle.getString("oracle.install.prereqs.resources.PrereqRes",
											"10023",
											null);
								break;
								
								}//  else asmDetected
							}// If ASM line
						} // End of While
					}
					finally
					{
						br.close();
					}
					
				} // End of Linux / HP-UX Code
				
				
				// Duplicate entries from either discovery branch fail here, before any home
				// lookup.
				if (actualErrorMessage != null)
				{
					oResDetails = new ArrayList();
					oRes = OipcrResult.FAILED_RESULT;
					oResData = new OipcrResultDetails(actualErrorMessage, null, oRes);
					oResDetails.add(oResData);
					oResult	= new OipcrResult(oResDetails);
					return oResult;
					
				}
				
				// Reached with exactly one ASM entry; with none, control falls to the pass result
				// at the end.
				if (asmDetected)
				{	
					
					// If the oratab entry had no second field, asmHomeLocation is still null and
					// File's constructor throws NullPointerException, which the Throwable handler
					// turns into a not-executed result.
					File asmHomeObj = new File(asmHomeLocation);
					
					// Only the three discovery branches can set asmDetected, so one of the three
					// keys below is always chosen.
					if (!asmHomeObj.exists())
					{
						//Reason of failure :: ASM Home mentioned in the oratab/registry does not exist.
							
						// An instance of ASM is listed in /etc/oratab but ASM Home directory does not exist. 
						if (platform == 46)
						{						
							actualErrorMessage = OiixResourceBundle.getString("oracle.install.prereqs.resources.PrereqRes",
									"10024",
									null);
									
						}
						// An instance of ASM is listed in /etc/oratab but ASM Home directory does not exist. 
						else if (platform == 2)
						{ 
							actualErrorMessage = OiixResourceBundle.getString("oracle.install.prereqs.resources.PrereqRes",
									"11000",
									null);
						}
						
						else if (OiixPlatform.isPlatInGroup (-3, platform))
						{
							// An instance of ASM is registered in Windows registry but ASM Home directory does not exist.
							actualErrorMessage = OiixResourceBundle.getString("oracle.install.prereqs.resources.PrereqRes",
									"10025",
									null);
						}
						
						
						oResDetails = new ArrayList();
						oRes = OipcrResult.FAILED_RESULT;
						oResData = new OipcrResultDetails(actualErrorMessage, null, oRes);
						oResDetails.add(oResData);
						oResult	= new OipcrResult(oResDetails);
						return oResult;
					}
					
					OipchOracleHomes oracleHomesObj = oHost.getOracleHomes(); 

					if(oracleHomesObj == null)
					{
						// Reason of failure : no Oracle homes information available
						oResDetails = new ArrayList();
						oRes = OipcrResult.FAILED_RESULT;
						// Unlike the other failures, this one carries no message text.
						oResData = new OipcrResultDetails(null, null, oRes);
						oResDetails.add(oResData);
						oResult	= new OipcrResult(oResDetails);
						
						return oResult;
					}
						 
					OiiiInstallInventory installInventory = oracleHomesObj.getInstallInventory();
					
					if (installInventory != null)
					{
						// The lookup uses the exact path string read from oratab or the registry.
						OiiiOracleHomeInfo asmOraHomeInfo = installInventory.getHomeWithLocation(asmHomeLocation);			
				
						if (asmOraHomeInfo != null)
						{
							int index = asmOraHomeInfo.getIndex();
							
							// Searches only the components of that home for oracle.rdbms with a
							// version inside the given bounds; null means none qualifies.
							OiiiInstallCompInvEntry entry = installInventory.findCompInRange(index, "oracle.rdbms", "10.1.0.0.0","11.1.0.7.0");							
							
							if (entry == null)
							{
								/*
								Reason :: the ASM home must contain oracle.rdbms with a version
								between 10.1.0.0.0 and 11.1.0.7.0
								*/
								actualErrorMessage = OiixResourceBundle.getString("oracle.install.prereqs.resources.PrereqRes",
										"10026",
										null);
								
							}
						}
						else
						{
							/* Reason: ASM home path that is being obtained from the oratab/registry is not listed
							   in the central Inventory */
							actualErrorMessage = OiixResourceBundle.getString("oracle.install.prereqs.resources.PrereqRes",
								"10027",
								null);
						}
						
					}
					else
					{
						// No install inventory available
						actualErrorMessage = OiixResourceBundle.getString("oracle.install.prereqs.resources.PrereqRes",
								"10027",
								null);
					}
					// Any inventory failure set above returns here; otherwise control falls
					// through to the pass result.
					if ( actualErrorMessage != null )
					{
						oResDetails = new ArrayList();
						oRes = OipcrResult.FAILED_RESULT;
						oResData = new OipcrResultDetails(actualErrorMessage, null, oRes);
						oResDetails.add(oResData);
						oResult	= new OipcrResult(oResDetails);
						return oResult;
					}
				}
				
				oRes = OipcrResult.PASSED_RESULT;
				oResDetails.add(new OipcrResultDetails(null, null, oRes));
				oResult	= new OipcrResult(oResDetails);
			
			}			
			
			catch(OipckUnknownKnowledgeSourceException excep)
			{
				// Knowledge-source lookup errors are passed whole into the not-executed result.
				oResult = OipcrResult.getNotExecutedResult(excep);
			}
		
			catch(OipckKnowledgeSourceException excep)
			{
				oResult = OipcrResult.getNotExecutedResult(excep);
			}
		
			catch(OipckUnknownBuilderException excep)
			{
				oResult = OipcrResult.getNotExecutedResult(excep);
			}
		
			catch(Throwable t)
			{
				// Any other error, including runtime exceptions from the parsing above, becomes a
				// not-executed result using message 10000 with the exception text prefixed by a
				// colon as its argument.
				oResDetails = new ArrayList();
				InstallException excep = new InstallException( t);
				oRes = OipcrResult.NOT_EXECUTED_RESULT;

				String args[] = {":" + excep.getExceptionString()};
				String actualValue = OiixResourceBundle.getString("oracle.install.prereqs.resources.PrereqRes",
											"10000",
											args);

				oResData = new OipcrResultDetails(actualValue, null, oRes);
				oResDetails.add(oResData);
				oResult	= new OipcrResult(oResDetails);
			}
		}
		else
		{
			// With no rules engine nothing can be checked, so the generic OUI-15042 not-executed
			// result is returned.
			oResult = OipcrResult.getNotExecutedResult(new OipcrExecuteRuleException("OUI-15042",
						OiixResourceBundle.getString("oracle.sysman.oip.oipc.oipcr.resources.OipcrRuntimeRes", 
													 "OUI-15042")));
		}

		return oResult;
	}

	
	
}
