/*
 * Integration tests that start the crud sample on a random port and drive the starter's generic
 * Controller over HTTP. They cover CRUD, paging and validation results, the JSON answer for
 * exceptions, request and SQL logging read from captured stdout, an Excel export read back by
 * ExcelImport, and HttpUtils calls. Spring caches the context across the test methods, so rows
 * inserted by one test stay visible to the next. Each test therefore filters on its own ages (31,
 * 40, 50/51, 7/8).
 */
package com.example.crud;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.gitee.weldarel.starter.http.HttpUtils;
import com.gitee.weldarel.starter.poi.ExcelImport;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = UserController.Application.class, webEnvironment = WebEnvironment.RANDOM_PORT)
public class CrudTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    private TestRestTemplate rest;

    @LocalServerPort
    private int port;

    @Autowired
    private UserRepository repository;

    /**
     * Builds an unsaved User. Every user gets password "pw", which the logged insert statement is
     * checked for.
     */
    static User user(String name, int age) {
        User user = new User();
        user.setName(name);
        user.setPassword("pw");
        user.setAge(age);
        return user;
    }

    /**
     * Fetches an endpoint expected to answer result "success" and returns its data as a map. A
     * failing endpoint then shows up here rather than as a null further on.
     */
    private Map<?, ?> data(String url) {
        Map<?, ?> result = rest.getForObject(url, Map.class);
        assertEquals("success", result.get("result"));
        return (Map<?, ?>) result.get("data");
    }

    @Test
    public void crudEndpointsAnswerResults() {
        // Only the first insert's answer is kept: its data holds the saved user with its generated
        // id, which the lookups below use.
        Map<?, ?> inserted = (Map<?, ?>) rest.postForObject("/user/insert", user("ann", 31), Map.class).get("data");
        rest.postForObject("/user/insert", user("bob", 31), Map.class);
        rest.postForObject("/user/insert", user("cid", 31), Map.class);
        Object id = inserted.get("id");
        assertEquals("ann", data("/user/" + id).get("name"));
        assertEquals(id, data("/user/findOne?name=ann").get("id"));
        // The query endpoint builds its condition from request parameters, so age=31 matches ann,
        // bob and cid.
        assertEquals(3, ((List<?>) rest.getForObject("/user/query?age=31", Map.class).get("data")).size());
        Map<String, Object> condition = new HashMap<>();
        condition.put("age", 31);
        // The null name checks that a condition entry with a null value adds no filter, so all
        // three users still match.
        condition.put("name", null);
        assertEquals(3, repository.query(condition).size());

        // Page 2 with 2 rows per page over 3 matches gives pages = ceil(3/2) = 2. With rows
        // ordered by id, that page's list holds only the third row, cid.
        Map<?, ?> page = data("/user/page?pageNum=2&pageSize=2&condition[age]=31");
        assertEquals(2, page.get("pages"));
        assertEquals(3, page.get("total"));
        assertEquals("cid", ((Map<?, ?>) ((List<?>) page.get("list")).get(0)).get("name"));

        // The update carries ann's id, so reading age 32 back proves the PUT changed that same
        // row.
        User update = user("ann2", 32);
        update.setId(((Number) id).longValue());
        rest.put("/user/update", update);
        assertEquals(32, data("/user/" + id).get("age"));
        rest.delete("/user/delete/" + id);
        assertEquals(null, rest.getForObject("/user/" + id, Map.class).get("data"));

        // An empty name breaks the @Size(min = 1) rule on User. A validation failure answers 500
        // with result "failure" and the constraint's message; the /boom test shows that other
        // exceptions answer "exception".
        ResponseEntity<Map> invalid = rest.postForEntity("/user/insert", user("", 1), Map.class);
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, invalid.getStatusCode());
        assertEquals("failure", invalid.getBody().get("result"));
        assertEquals("name is required", invalid.getBody().get("msg"));
    }

    @Test
    public void exceptionAnswersExceptionResult() {
        // An exception thrown by a handler gives 500 with result "exception", the exception's
        // message and the request URI.
        ResponseEntity<Map> response = rest.getForEntity("/user/boom", Map.class);
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, response.getStatusCode());
        assertEquals("exception", response.getBody().get("result"));
        assertEquals("boom", response.getBody().get("msg"));
        assertEquals("/user/boom", response.getBody().get("uri"));
    }

    @Test
    public void requestsAndStatementsAreLogged() {
        // The '?' inside the name checks that the logged SQL, with its parameters filled in, still
        // shows the value exactly as 'dan?'.
        rest.postForObject("/user/insert", user("dan?", 40), Map.class);
        rest.getForObject("/user/query?age=40", Map.class);
        assertEquals("echo hi", rest.postForObject("/user/echo?password=secret&page=1", "hi", String.class));
        // OutputCapture holds everything written to the console during this test, so log lines can
        // be matched as text.
        String log = output.toString();
        assertThat(log, containsString("RequestURI    /user/echo"));
        // The request log must mask the password parameter as * while showing other parameters,
        // such as page, as they were sent.
        assertThat(log, containsString("password=*"));
        assertThat(log, containsString("page=1"));
        assertThat(log, not(containsString("password=secret")));
        assertThat(log, containsString("response  \"echo hi\""));
        assertThat(log, containsString("UserMapper.insert    insert into user (name, password, age) values ('dan?', 'pw', 40)"));
        // Parameter values are logged quoted even for numbers, so age 40 appears as '40'. Only the
        // non-null age condition produces a WHERE term.
        assertThat(log, containsString("UserMapper.query    select * from user WHERE age = '40' order by id"));
    }

    @Test
    public void excelExportIsReadBackByExcelImport() throws Exception {
        repository.batchInsert(java.util.Arrays.asList(user("eve", 50), user("fay", 51)));
        // SXSSF keeps rows in temporary files under java.io.tmpdir/poifiles. Counting them before
        // and after checks that the export removes the files it made.
        File poiFiles = new File(System.getProperty("java.io.tmpdir"), "poifiles");
        int tempFiles = poiFiles.exists() ? poiFiles.list().length : 0;
        ResponseEntity<byte[]> export = rest.exchange("/user/export", HttpMethod.GET, HttpEntity.EMPTY, byte[].class);
        // the download may arrive before the server has cleaned up
        for (int wait = 0; poiFiles.list().length > tempFiles && wait < 50; wait++) {
            Thread.sleep(100);
        }
        // Equal counts show that the export's temporary files were deleted.
        assertEquals(tempFiles, poiFiles.list().length);
        // A plain ASCII sheet name such as users passes through the URL encoding unchanged.
        assertEquals("attachment;filename=users.xlsx", export.getHeaders().getFirst("Content-Disposition"));
        // an empty row between the data rows
        Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(export.getBody()));
        // Row 0 holds the header. Shifting rows 2 to the last one down by one leaves row 2 blank.
        workbook.getSheetAt(0).shiftRows(2, workbook.getSheetAt(0).getLastRowNum(), 1);
        ByteArrayOutputStream withGap = new ByteArrayOutputStream();
        workbook.write(withGap);
        List<User> users = new ExcelImport<User>() {
            @Override
            protected String getField(String cellValue) {
                // Each HEADER cell maps to the field of the same name. id is included, so the
                // users read back keep their database ids, which the check on eve compares.
                return UserController.HEADER.contains(cellValue) ? cellValue : "";
            }
        }.list(new ByteArrayInputStream(withGap.toByteArray()));
        // The blank row must not become an extra user: the count must equal every user in the
        // database, including those inserted by other tests.
        assertEquals(repository.query().size(), users.size());
        User eve = repository.findOne("eve");
        User read = users.stream().filter(u -> "eve".equals(u.getName())).findFirst().get();
        assertEquals(eve.getId(), read.getId());
        // Integer 50 shows that the cell text was converted to the field's type.
        assertEquals(Integer.valueOf(50), read.getAge());
    }

    @Test
    public void httpUtilsGetAndPost() {
        // HttpUtils does not use TestRestTemplate's base address, so it needs the full URL with
        // the server's port.
        String url = "http://127.0.0.1:" + port + "/user/echo";
        // A GET and a bodiless POST both reach echo with no body, which the optional @RequestBody
        // gives as null.
        assertEquals("echo null", HttpUtils.get(url));
        assertEquals("echo null", HttpUtils.post(url));
        // postJson sends the User as JSON in field order; id is null because it was never set.
        assertEquals("echo {\"id\":null,\"name\":\"gil\",\"password\":\"pw\",\"age\":7}",
            HttpUtils.postJson(url, user("gil", 7)));
        // The non-ASCII name must survive the JSON round trip through insert, which checks the
        // encoding of both request and response.
        assertThat(HttpUtils.postJson("http://127.0.0.1:" + port + "/user/insert", user("Zoë 张", 8)),
            containsString("\"name\":\"Zoë 张\""));
    }
}
