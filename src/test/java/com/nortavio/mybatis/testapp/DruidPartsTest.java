/*
 * Checks parts the Druid setup adds on the shared context. SQL is logged at INFO with whitespace
 * collapsed, except on excluded threads. The druid alias's password is decrypted by its callback,
 * and the DAO base class is wired to the default template.
 */
package com.nortavio.mybatis.testapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.druid.pool.DruidDataSource;
import com.nortavio.mybatis.support.DataSourcePasswordCallback;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * SQL logging, the encrypted password and the DAO base.
 */
@ExtendWith(OutputCaptureExtension.class)
class DruidPartsTest extends ContextTest {

    @Autowired
    private ItemDao itemDao;

    @Test
    void sqlIsLoggedCollapsedExceptOnExcludedThreads(CapturedOutput output) throws Exception {
        // The newline, tab and spaces inside the SQL must come out as single spaces, with the
        // statement ending the log line.
        jdbc("default").queryForObject("SELECT\n\t  'logged-sql'", String.class);
        assertTrue(Arrays.stream(output.getOut().split("\n")).anyMatch(line -> line.contains(" INFO ") && line.endsWith("SELECT 'logged-sql'")),
                output.getOut());

        // This thread's name is expected to match a configured exclusion; join waits for the
        // query, so the output check below sees any logging it caused.
        Thread quiet = new Thread(() -> jdbc("default").queryForObject("SELECT 'quiet-sql'", String.class), "Quiet-worker");
        quiet.start();
        quiet.join();
        assertFalse(output.getOut().contains("quiet-sql"));
    }

    @Test
    void encryptedPasswordIsDecryptedBeforeConnecting() throws Exception {
        DruidDataSource dataSource = (DruidDataSource) dataSourceConfig.getDataSource("druid");
        try (Connection connection = dataSource.getConnection()) {
            // After a real connection the callback holds the plain password, secret.
            assertEquals("secret", new String(dataSource.getPasswordCallback().getPassword()));
        }

        DataSourcePasswordCallback callback = new DataSourcePasswordCallback();
        Properties properties = new Properties();
        // A blank config.password leaves the callback's password null.
        properties.setProperty("config.password", " ");
        callback.setProperties(properties);
        assertNull(callback.getPassword());
    }

    @Test
    void daoUsesTheInjectedTemplate() {
        assertEquals("test", itemDao.currentDatabase());
    }
}
