/*
 * Tests PatternMatcherAgent as its host drives it: configured with an address, pattern, optional
 * target, CDATA flag and XML tag, asked for claims on one input through a ClaimManager, then asked
 * to actuate one outgoing claim. The fixed text holds case variants and two overlapping
 * occurrences of the pattern.
 */
package customAgent;

import static org.junit.jupiter.api.Assertions.*;

import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.nlp.text.ChainID;
import com.miretra.core.nlp.text.Claim;
import com.miretra.core.nlp.text.ClaimList;
import com.miretra.core.nlp.text.ClaimManager;
import com.miretra.core.nlp.text.Input;
import com.miretra.core.nlp.text.action.XmlActuation;

import org.junit.jupiter.api.Test;

/** Drives the pattern agent as the host does: address, claims, then actuation of a claim. */
public class PatternMatcherAgentTest
{
	/**
	 * Ignoring case, "aba" occurs at 0, 6, 12 and 14; the last two overlap inside "ababa".
	 */
	private static final String TEXT = "Aba x ABA y ababa";

	private PatternMatcherAgent agent(String target, boolean cdata)
	{
		PatternMatcherAgent agent = new PatternMatcherAgent();
		agent.setAddress(new AgentAddress("pattern"));
		agent.setPattern("aBa");
		agent.setTarget(target);
		agent.setAddCData(cdata);
		agent.setXmlTag("Word");
		return agent;
	}

	private ClaimList claims(PatternMatcherAgent agent)
	{
		ClaimManager manager = new ClaimManager();
		agent.generateClaims(new Input(TEXT, new ChainID("user")), manager);
		return manager.getOutgoingClaims();
	}

	@Test
	public void claimsEveryMatchIgnoringCaseAndMergesOverlaps()
	{
		// Two separate matches, then "aba" at 12 and 14 overlapping into one claim.
		ClaimList list = claims(agent(null, false));
		assertEquals(3, list.size());
		// Focus ends are inclusive: the first match spans characters 0 to 2 and the merged one 12
		// to 16.
		int[][] focuses = { { 0, 2 }, { 6, 8 }, { 12, 16 } };
		for (int i = 0; i < 3; i++)
		{
			Claim claim = list.getClaim(i);
			assertEquals(focuses[i][0], claim.getFocus().getStart());
			assertEquals(focuses[i][1], claim.getFocus().getEnd());
			// The matched value is the configured pattern, not the text's casing.
			assertEquals("aBa", claim.getMatched().getValue());
			assertNull(claim.getTarget());
		}
		// A fresh agent with a pattern absent from the text yields no claims.
		PatternMatcherAgent none = agent(null, false);
		none.setPattern("xyz");
		assertEquals(0, claims(none).size());
	}

	@Test
	public void actuatesFocusedTextOrTargetAsXml()
	{
		PatternMatcherAgent agent = agent(null, false);
		// Claim 2 is the merged one; without a target the actuation wraps the focused text.
		XmlActuation focused = (XmlActuation) agent.startActuation(claims(agent).getClaim(2));
		assertEquals("Word", focused.getTag());
		assertEquals("<Word>ababa</Word>", focused.toString());

		// With a target set the claim carries it, and with CDATA the ampersand is written raw.
		agent = agent("Pizza & co", true);
		Claim claim = claims(agent).getClaim(0);
		assertEquals("Pizza & co", claim.getTarget().getValue());
		XmlActuation target = (XmlActuation) agent.startActuation(claim);
		assertEquals("<Word><![CDATA[Pizza & co]]></Word>", target.toString());

		agent.setAddCData(false);
		// Reusing the same claim shows the CDATA flag is read at actuation time: now the ampersand
		// is escaped.
		assertEquals("<Word>Pizza &amp; co</Word>", agent.startActuation(claim).toString());
	}
}
