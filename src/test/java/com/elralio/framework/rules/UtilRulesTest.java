/*
 * Checks ParamUtil.isMobileNum on sample strings: 11-digit numbers starting 138 and 199 pass,
 * while a 12 prefix, 10 or 12 digits, a +86 prefix, a letter or an empty string fail.
 */
package com.elralio.framework.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elralio.framework.AppTestBase;
import com.elralio.framework.utils.ParamUtil;

import org.junit.Test;

/** The mobile-number check behind LoginActivity's, RegActivity's and AddBankCardActivity's. */
public class UtilRulesTest extends AppTestBase {

	@Test
	public void mobileNumbers() {
		assertTrue(ParamUtil.isMobileNum("13800000000"));
		assertTrue(ParamUtil.isMobileNum("19912345678"));
		assertFalse(ParamUtil.isMobileNum("12800000000"));
		assertFalse(ParamUtil.isMobileNum("1380000000"));
		assertFalse(ParamUtil.isMobileNum("138000000001"));
		assertFalse(ParamUtil.isMobileNum("+8613800000000"));
		assertFalse(ParamUtil.isMobileNum("1380000000a"));
		assertFalse(ParamUtil.isMobileNum(""));
	}
}
