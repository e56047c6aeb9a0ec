package customAgent;

import com.miretra.core.agents.XMLBasedInterpretationAgent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.nlp.text.Actuation;
import com.miretra.core.nlp.text.AgentPolicyID;
import com.miretra.core.nlp.text.Claim;
import com.miretra.core.nlp.text.ClaimList;
import com.miretra.core.nlp.text.ClaimListMerger;
import com.miretra.core.nlp.text.ClaimManager;
import com.miretra.core.nlp.text.Input;
import com.miretra.core.nlp.text.TokenizedText;
import com.miretra.core.nlp.text.action.XmlActuation;
import com.miretra.coreBase.nlp.text.FocusBase;
import com.miretra.coreBase.nlp.text.claim.ConnectionBase;
import com.miretra.utils.log.LogManager;

import java.io.Serializable;
import java.util.Vector;

/**
 * This is a simple pattern matcher that performs a case insensitive interpretation of 
 * for an xml tag using just the tag itself and creating an Xml actuation 
 * 
 * This pattern interpreter can set the target value for the claim and tag to 
 * place the text in and additionally set the CData flag so that it may build an xml that 
 * CData section so the information is treated as text and not structured XML
 */

public class PatternMatcherAgent extends XMLBasedInterpretationAgent implements Serializable
{
	//Policy id and constant strings
	protected AgentPolicyID policyID;
	public final static String CONTENT_TYPE = "unknown";

	//Configurable Parameters
	protected String pattern;
	protected String target;
	/**
	 * Defaults to false, so the text goes in as plain XML text unless configured.
	 */
	protected Boolean addCData = new Boolean(false);

	//combines overlapping focuses if that is allowed by the merger
	ClaimListMerger claimListMerger = new ClaimListMerger();
	private static LogManager log = new LogManager(PatternMatcherAgent.class);

	/**
	 * @see com.miretra.core.agents.InterpretationAgent#setAddress(AgentAddress) 
	 */
	public void setAddress(AgentAddress address)
	{
		super.setAddress(address);

		//set policy id for this interpretation agent
		policyID = new AgentPolicyID("EXACT_PATTERN_MATCHER", address);
	}

	/** 
	 * @see com.miretra.core.agents.InterpretationAgent#generateClaims(Input, ClaimManager) 
	 */
	public void generateClaims(Input input, ClaimManager claimManager)
	{
		input.getChainID();
		
		ClaimList claimList = buildClaims(input);
		
		//add claims to the claim manager
		if(claimList != null && claimList.size()>0)	claimManager.addOutgoingClaims(claimList);
	}

	/**
	 * Constructs a list of all claims using the pattern
	 * 
	 * @param input the input to interpret
	 * @return claims obtained
	 */
	protected ClaimList buildClaims(Input input)
	{
		//check if pattern is null
		if ( pattern == null)
			return null;

		ClaimList claimList = new ClaimList();

		// Only the input is lowercased here and the pattern is lowercased at each search, so
		// matching ignores case on both sides.
		String data = (input.getData()).toString().toLowerCase();
		int start = 0;
		// The last start where the pattern still fits: data of 10 chars and a pattern of 3 gives
		// starts 0 to 7.
		while (start < data.length() - pattern.length() + 1)
		{
			int pos = data.indexOf(pattern.toLowerCase(), start);
			if (pos >= 0)
			{
				Claim claim = convertMatchToClaim(input, pos, pattern, target);
				claimList.addClaim(claim);
				// Resuming one past the match start, not past its end, finds overlapping matches:
				// "aa" in "aaa" yields claims at 0 and 1.
				start = pos;
			}
			// With no match the start still moves by one, so the loop always reaches its bound.
			start++;
		}

		//merge any overlapping claims 
		return (ClaimList) claimListMerger.merge(claimList);
	}

	/**
	 * Builds a claim object with the focus being the matched text
	 * Sets the matched text and sets the target of the claim to the text if specified
	 * 
	 * @param input the input to interpret
	 * @param pos position in the input of the token
	 * @param pattern the matched token
	 * @param target the target appropriate for the match
	 * @return Claim object
	 */
	protected Claim convertMatchToClaim(Input input, int pos, String pattern, String target)
	{
		// The focus end is inclusive: pos 4 with a 3-char pattern covers 4 to 6.
		FocusBase workingFocus = input.getFocus(pos, pos + pattern.length() - 1);
		Claim claim = new Claim(input, policyID, workingFocus, new ConnectionBase(0));
		// The matched text is the configured pattern, not the input's own casing.
		claim.setMatched(new TokenizedText(pattern)); //set the matched text
		if (target != null) claim.setTarget(new TokenizedText(target)); //set the target
		return claim;
	}

	/**
	 * Returns Xml actuation with the target value as the value of the xml tag
	 * 
	 * @see com.miretra.core.agents.InterpretationAgent#startActuation(Claim)
	 */
	public Actuation startActuation(Claim claim)
	{
		Input input = claim.getInput();
		FocusBase focus = claim.getFocus();
		
		//if target is null create a string by focus
		String stringFocus = null;
		// The agent's configured target is used, not the claim's; without one the actuation
		// carries the focused input text.
		if(this.target == null)
			stringFocus = focus.toString(input.toString());
		else
			stringFocus = this.target;
		
		XmlActuation actuation = new XmlActuation();
		//set this claim
		actuation.setClaim(claim);

		//if cdata then, add as cdata to actuation if not add as text
		if (this.addCData) 
			actuation.addCData(stringFocus);
		else
			actuation.add(stringFocus);

		return applyXMLTags(actuation);
	}
	
	/**
	 * @return the names of the properties that should be configurable
	 */
	public Vector getPropertyNames()
	{
		// These names pair with the getPattern/getTarget/getAddCData accessors below.
		Vector properties = super.getPropertyNames();
		properties.add("Pattern");
		properties.add("Target");
		properties.add("AddCData");
		return properties;
	}

	/**
	 * @return the pattern, i.e. the tag to interpret
	 */
	public String getPattern()
	{
		return this.pattern;
	}

	/**
	 * @param pattern the pattern, i.e. the tag to interpret
	 */
	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	/**
	 * @return either the specified value to set xml tag to or the interpretation target
	 */
	public String getTarget()
	{
		return this.target;
	}
	/**
	 * @param target the target to set the new xml tag to
	 */
	public void setTarget(String target)
	{
		this.target = target;
	}

	/**
	 * @return the flag to whether user specifies that the target should be put into a cdata
	 * section with an xml tag
	 */
	public Boolean getAddCData()
	{
		return this.addCData;
	}
	/**
	 * @param addCData the flag to whether user specifies that the target should be put into a
	 * cdata section with an xml tag
	 */
	public void setAddCData(Boolean addCData)
	{
		this.addCData = addCData;
	}
}
