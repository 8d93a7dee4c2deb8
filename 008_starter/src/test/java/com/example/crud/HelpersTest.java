/*
 * Unit tests, run without a Spring context, for the starter's static helpers. They cover JWT
 * signing and verifying, turning a Layui request into paging objects, paging a list in memory,
 * bean validation messages, and writing a JSON body to a servlet response.
 */
package com.example.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.auth0.jwt.exceptions.JWTVerificationException;
import com.gitee.weldarel.starter.common.LayuiReq;
import com.gitee.weldarel.starter.entity.PageData;
import com.gitee.weldarel.starter.entity.Search;
import com.gitee.weldarel.starter.jwt.JwtUtils;
import com.gitee.weldarel.starter.servlet.ServletUtils;
import com.gitee.weldarel.starter.validator.ValidatorUtils;

import org.junit.Test;
import org.springframework.data.domain.Pageable;
import org.springframework.mock.web.MockHttpServletResponse;

public class HelpersTest {

    @Test
    public void jwtSignVerifyAndToken() {
        String signed = JwtUtils.sign("user-1", "secret");
        // verify checks the signature against the secret and the TOKEN claim against the given
        // token. token reads that claim from the signed string alone, with no secret.
        assertEquals("user-1", JwtUtils.verify(signed, "user-1", "secret").getClaim(JwtUtils.TOKEN).asString());
        assertEquals("user-1", JwtUtils.token(signed));
        assertVerifyFails(signed, "user-1", "other-secret");
        assertVerifyFails(signed, "user-2", "secret");
        // A token signed with a date a minute in the past must fail to verify.
        assertVerifyFails(JwtUtils.sign("user-1", "secret", new Date(System.currentTimeMillis() - 60000)), "user-1", "secret");
    }

    /**
     * Passes only when verify throws JWTVerificationException. Any other exception propagates and
     * errors the test.
     */
    private void assertVerifyFails(String signed, String token, String secret) {
        try {
            JwtUtils.verify(signed, token, secret);
            fail("verify should fail");
        } catch (JWTVerificationException expected) {
        }
    }

    @Test
    public void layuiRequestGivesPageableAndSearch() {
        LayuiReq req = new LayuiReq();
        req.setPage(3);
        req.setLimit(10);
        req.setQuery(Collections.<String, Object>singletonMap("name", "ann"));
        // Layui counts pages from 1 and Pageable counts from 0, so page 3 becomes page number 2.
        // Search keeps the 1-based 3.
        Pageable pageable = LayuiReq.getPageable(req);
        assertEquals(2, pageable.getPageNumber());
        assertEquals(10, pageable.getPageSize());
        Search search = LayuiReq.search(req);
        assertEquals(3, search.getPageNum());
        assertEquals(10, search.getPageSize());
        assertEquals("ann", search.getCondition().get("name"));
        // A limit of 0 means no limit, so the page size becomes Integer.MAX_VALUE.
        req.setLimit(0);
        assertEquals(Integer.MAX_VALUE, LayuiReq.getPageable(req).getPageSize());
    }

    @Test
    public void pageDataOfAList() {
        List<Integer> list = Arrays.asList(1, 2, 3, 4, 5);
        // Page 3 of size 2 over 5 items gives pages = ceil(5/2) = 3, and its slice starts at index
        // 4, giving [5]. Page 4 lies past the end and is empty, and size 0 returns the whole list.
        PageData<Integer> page = PageData.pageData(list, 3, 2);
        assertEquals(3, page.getPages());
        assertEquals(5, page.getTotal());
        assertEquals(Collections.singletonList(5), page.getList());
        assertEquals(Collections.emptyList(), PageData.pageData(list, 4, 2).getList());
        assertEquals(list, PageData.pageData(list, 1, 0).getList());
    }

    @Test
    public void validatorAndJsonResult() throws Exception {
        User user = CrudTest.user("", 1);
        // The empty name breaks only @Size, not @NotNull, so one message comes back. A valid user
        // gives null.
        assertEquals("name is required", ValidatorUtils.valid(user, ","));
        user.setName("ann");
        assertNull(ValidatorUtils.valid(user, ","));

        MockHttpServletResponse response = new MockHttpServletResponse();
        ServletUtils.addJsonResult(response, "{\"a\":\"é\"}");
        // The content type declares UTF-8, so the é is written and read back intact.
        assertEquals("application/json; charset=utf-8", response.getContentType());
        assertEquals("{\"a\":\"é\"}", response.getContentAsString());
    }
}
