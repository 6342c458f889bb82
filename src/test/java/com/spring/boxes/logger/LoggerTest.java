/*
 * Boots a minimal context with the logger enabled and calls the Simple bean through the aspect.
 * Each test then checks two outputs: the log lines captured from the console and the LogAction
 * records gathered by Records. The record list and the thread's request attributes are shared
 * state. Both are reset after every test, so records.list.get(0) is always the current test's
 * call.
 */
package com.spring.boxes.logger;

import com.spring.boxes.logger.action.JoinPointContext;
import com.spring.boxes.logger.action.LogAction;
import com.spring.boxes.logger.action.LogActionAutoConfiguration;
import com.spring.boxes.logger.action.LogActionIFaceDefault;
import com.spring.boxes.logger.action.LogActionInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Bean;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The property enables stored records. No web server runs, so a test that needs a request binds
 * one to the thread by hand.
 */
@SpringBootTest(classes = LoggerTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.NONE,
        properties = {"spring.boxes.logging.action.enabled=true", "logging.level.com.spring.boxes=debug"})
@ExtendWith(OutputCaptureExtension.class)
class LoggerTest {

    // The prefix that createInfoBuilder gives for Simple.order, up to where the optional position
    // would follow.
    private static final String ORDER = "业务:[下单] 方法:[com.spring.boxes.logger.Simple.order(id, name)] ";

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EnableLogger
    static class App {
        @Bean
        Simple simple() {
            return new Simple();
        }

        @Bean
        Records records() {
            return new Records();
        }
    }

    // Keeps every record for the assertions and still passes each one to the default sink, whose
    // JSON log line one test checks. It also serves as the sink bean that the record aspect needs.
    static class Records extends LogActionIFaceDefault {
        final List<LogAction> list = new ArrayList<>();

        @Override
        public void logger(LogAction logAction) {
            list.add(logAction);
            super.logger(logAction);
        }
    }

    @Autowired
    private Simple simple;

    @Autowired
    private Records records;

    @AfterEach
    void clear() {
        records.list.clear();
        // Unbinds any request a test set up, so later tests run outside a request and see an empty
        // IP and browser.
        RequestContextHolder.resetRequestAttributes();
    }

    // Takes the expected position from the stack trace of a failing call. The throw sits on the
    // first line of order's body, which is the line the parser reads from the class file.
    private int orderLine() {
        try {
            simple.order(-1, "a");
        } catch (IllegalArgumentException e) {
            for (StackTraceElement element : e.getStackTrace())
                if (element.getClassName().equals(Simple.class.getName())) return element.getLineNumber();
        }
        throw new AssertionError("order did not throw");
    }

    @Test
    void aroundLogsArgumentsResultTimeAndPosition(CapturedOutput output) {
        // order sets neither input nor output, yet both lines are expected here, along with the
        // INFO level and an elapsed time in ms.
        assertThat(simple.order(7, "a")).isEqualTo("ok:7");
        String position = "(Simple.java:" + orderLine() + ") ";
        assertThat(output).contains(" INFO ")
                .contains(ORDER + position + "入参:[{\"id\":7,\"name\":\"a\"}]")
                .contains(ORDER + position + "出参:[ok:7]")
                .containsPattern(Pattern.quote(ORDER + position) + "耗时:\\[\\d+ms]");
    }

    @Test
    void inputAndOutputWithoutPositionAndNoRecordWithoutStorage(CapturedOutput output) {
        assertThat(simple.query(1)).isEqualTo(2);
        // With position off no (Simple.java:N) part appears, and around=false drops the
        // elapsed-time line. Without storage, no record is kept.
        String query = "业务:[查询] 方法:[com.spring.boxes.logger.Simple.query(page)] ";
        assertThat(output).contains(query + "入参:[{\"page\":1}]").contains(query + "出参:[2]").doesNotContain("耗时");
        assertThat(records.list).isEmpty();
    }

    @Test
    void errorLoggedAndRethrown(CapturedOutput output) {
        assertThatThrownBy(() -> simple.order(-1, "a")).isInstanceOf(IllegalArgumentException.class).hasMessage("id < 0");
        // The failure line is logged at ERROR and carries no position, even though order's other
        // lines show one. The stack trace follows it.
        assertThat(output).containsPattern("ERROR .*" + Pattern.quote(ORDER + "执行异常"))
                .contains("java.lang.IllegalArgumentException: id < 0\n\tat com.spring.boxes.logger.Simple.order(Simple.java:");
    }

    @Test
    void recordOnSuccessWithRequestAndDefaultSink(CapturedOutput output) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        simple.order(7, "a");
        LogAction record = records.list.get(0);
        assertThat(record.getOperation()).isEqualTo("下单");
        assertThat(record.getAction()).isEqualTo("UPDATE");
        assertThat(record.getMethod()).isEqualTo("com.spring.boxes.logger.Simple.order");
        assertThat(record.getParams()).contains("\"id\":7").contains("\"name\":\"a\"");
        // The mock request has no X-Forwarded-For header, so the remote address is used. The
        // browser name comes from the User-Agent set above.
        assertThat(record.getClientIp()).isEqualTo(request.getRemoteAddr());
        assertThat(record.getBrowser()).isEqualTo("Chrome");
        assertThat(record.getCreateTime()).isNotNull();
        // The elFetch text is evaluated against the arguments and split into string values.
        assertThat(record.getFetch()).isEqualTo(Map.of("id", "7", "name", "a"));
        assertThat(record.getResult()).isEqualTo("ok:7");
        // On success the error is empty rather than null, just as the result is empty on failure.
        assertThat(record.getError()).isEmpty();
        assertThat(record.isSuccess()).isTrue();
        assertThat(output).contains("[LogAction]: {\"operation\":\"下单\"");
    }

    @Test
    void recordOnFailure() {
        assertThatThrownBy(() -> simple.order(-1, "a")).isInstanceOf(IllegalArgumentException.class);
        LogAction record = records.list.get(0);
        assertThat(record.getFetch()).isEqualTo(Map.of("id", "-1", "name", "a"));
        assertThat(record.getResult()).isEmpty();
        assertThat(record.getError()).isEqualTo("java.lang.IllegalArgumentException: id < 0");
        assertThat(record.isSuccess()).isFalse();
    }

    @Test
    void recordFallsBackOutsideRequestWithBlankValueAndElFetch() {
        simple.count(3);
        LogAction record = records.list.get(0);
        // count's annotation sets no value and no elFetch, so the method name and an empty map are
        // used. No request is bound, so the IP and browser are empty.
        assertThat(record.getOperation()).isEqualTo("count");
        assertThat(record.getFetch()).isEmpty();
        assertThat(record.getClientIp()).isEmpty();
        assertThat(record.getBrowser()).isEmpty();
    }

    @Test
    void recordAspectOnlyWithPropertyAndSink() {
        // Each with call returns a new runner, so the three cases share nothing. The record aspect
        // appears only when both the property and a sink bean are present.
        ApplicationContextRunner runner = new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(LogActionAutoConfiguration.class));
        runner.withBean(LogActionIFaceDefault.class)
                .run(context -> assertThat(context).doesNotHaveBean(LogActionInterceptor.class));
        runner.withPropertyValues("spring.boxes.logging.action.enabled=true")
                .run(context -> assertThat(context).doesNotHaveBean(LogActionInterceptor.class));
        runner.withBean(LogActionIFaceDefault.class).withPropertyValues("spring.boxes.logging.action.enabled=true")
                .run(context -> assertThat(context).hasSingleBean(LogActionInterceptor.class));
    }

    @Test
    void springElFetchAndArgs() {
        // Pairs are split on &, and keys and values are trimmed. A pair with an empty key or no =
        // is dropped, while an empty value is kept.
        assertThat(SpringEL.elFetch(" k1 = v1 &k2=v2&=v3&k4")).isEqualTo(Map.of("k1", "v1", "k2", "v2"));
        assertThat(SpringEL.elFetch(" ")).isEmpty();
        assertThat(SpringEL.elFetch("k1=v1&k2=")).isEqualTo(Map.of("k1", "v1", "k2", ""));
        // elArgs builds a SpEL concatenation of each name with its value. No names give an empty
        // string.
        assertThat(SpringEL.elArgs("a", "b")).isEqualTo("'a = ' + #a + '&' + 'b = ' + #b");
        assertThat(SpringEL.elArgs()).isEmpty();
    }

    @Test
    void joinPointContextMainPrintsUuid(CapturedOutput output) {
        JoinPointContext.main(new String[0]);
        assertThat(output).contains("uuid=123234235");
    }
}
