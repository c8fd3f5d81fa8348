/*
 * Stand-in for the prerequisite engine's result. The three status constants carry no details; a
 * result built from details takes the worst of their statuses, NOT_EXECUTED over FAILED over
 * PASSED.
 */
package oracle.sysman.oip.oipc.oipcr;

import java.util.ArrayList;
import java.util.List;

public class OipcrResult implements OipcrIResult
{
	private static final List<String> ORDER = List.of("PASSED", "FAILED", "NOT_EXECUTED");

	public static final OipcrResult PASSED_RESULT = new OipcrResult("PASSED", new ArrayList<>());
	public static final OipcrResult FAILED_RESULT = new OipcrResult("FAILED", new ArrayList<>());
	public static final OipcrResult NOT_EXECUTED_RESULT = new OipcrResult("NOT_EXECUTED", new ArrayList<>());

	private final String status;
	private final List<OipcrResultDetails> details;

	private OipcrResult(String status, List<OipcrResultDetails> details)
	{
		this.status = status;
		this.details = details;
	}

	public OipcrResult(List<OipcrResultDetails> details)
	{
		this("PASSED", details);
	}

	/**
	 * A not-executed result whose one detail carries the exception's message.
	 */
	public static OipcrIResult getNotExecutedResult(Exception e)
	{
		List<OipcrResultDetails> details = new ArrayList<>();
		details.add(new OipcrResultDetails(e.getMessage(), null, NOT_EXECUTED_RESULT));
		return new OipcrResult(details);
	}

	public String getStatus()
	{
		String worst = status;
		for (OipcrResultDetails detail : details)
		{
			String s = detail.getStatus().getStatus();
			if (ORDER.indexOf(s) > ORDER.indexOf(worst))
			{
				worst = s;
			}
		}
		return worst;
	}

	public List<OipcrResultDetails> getResultDetails()
	{
		return details;
	}
}
