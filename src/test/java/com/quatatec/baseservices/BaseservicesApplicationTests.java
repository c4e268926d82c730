/*
 * Integration tests start the whole service on its configured port, with a local Redis and the
 * database behind SysSerialNumberPOMapper. They call the endpoints over HTTP with TestRestTemplate
 * and through the Feign interface, read Redis keys directly, and write rows through the mapper.
 * Brands built from System.nanoTime keep each run's counters and rows apart from earlier runs. The
 * key SnowFlake-1-1 belongs to the running instance's pair 1/1, and the first two tests check that
 * it refuses a second start and keeps its lifetime.
 */
package com.quatatec.baseservices;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.quatatec.baseservices.mappers.SysSerialNumberPOMapper;
import com.quatatec.baseservicesfacade.interfaces.SerialNumberServiceFeign;
import com.quatatec.baseservicesfacade.models.po.SysSerialNumberPO;
import com.quatatec.utils.responseinfo.ResponseData;

import io.lettuce.core.api.StatefulRedisConnection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpMethod;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class BaseservicesApplicationTests {
    private static final String SNOWFLAKE_KEY = "SnowFlake-1-1";

    @Autowired
    private TestRestTemplate restTemplate;
    @Autowired
    private StringRedisTemplate stringRedisTemplate;
    @Autowired
    private SysSerialNumberPOMapper sysSerialNumberPOMapper;
    @Autowired
    private SerialNumberServiceFeign serialNumberServiceFeign;

    // The key of an earlier run lives up to 60 s and would refuse this start.
    @BeforeAll
    static void waitForEarlierRunKeyToLapse() throws InterruptedException {
        // A plain Lettuce client is needed because this static method runs before the test
        // instance gets its Spring beans. It is shut down in finally so its threads end with the
        // wait.
        io.lettuce.core.RedisClient client = io.lettuce.core.RedisClient.create("redis://localhost:6379");
        try (StatefulRedisConnection<String, String> connection = client.connect()) {
            // exists returns how many keys were found, so a count above 0 means the key is still
            // there; the loop has no upper bound.
            while (connection.sync().exists(SNOWFLAKE_KEY) > 0) {
                Thread.sleep(500);
            }
        } finally {
            client.shutdown();
        }
    }

    @Test
    void secondInstanceWithSamePairIsRefused() {
        // server.port=0 picks a free port, so the start cannot fail on a port clash and must fail
        // with the duplicate message.
        assertThatThrownBy(() -> SpringApplication.run(BaseservicesApplication.class, "--server.port=0"))
                .hasRootCauseMessage("SnowFlake重复启动:SnowFlake:1:1");
    }

    @Test
    void scheduleKeepsKeyAlive() throws InterruptedException {
        // Polls every 200 ms for up to 11 s until the lifetime left is 15 s or less. getExpire
        // gives -1 for a key without expiry and -2 for a missing key, and the range 1 to 15
        // excludes both.
        long deadline = System.currentTimeMillis() + 11000;
        while (stringRedisTemplate.getExpire(SNOWFLAKE_KEY) > 15 && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertThat(stringRedisTemplate.getExpire(SNOWFLAKE_KEY)).isBetween(1L, 15L);
    }

    @Test
    void generateIdGivesNewPositiveIds() {
        // Two calls in a row must differ even when they fall in the same millisecond.
        long first = get("/serialNumber/generateId");
        long second = get("/serialNumber/generateId");
        assertThat(first).isPositive();
        assertThat(second).isNotEqualTo(first);
    }

    @Test
    void generateIncrIdCountsPerPairAndKeepsTheRow() throws InterruptedException {
        // A fresh brand makes each counter start at 1, and each type under one brand counts on its
        // own.
        String brand = "test" + System.nanoTime();
        assertThat(get(incrUrl(brand, "a"))).isEqualTo(1L);
        assertThat(get(incrUrl(brand, "a"))).isEqualTo(2L);
        assertThat(get(incrUrl(brand, "b"))).isEqualTo(1L);
        // The row is written asynchronously, so it is polled for rather than read once.
        awaitRow(brand, "a", 2L);

        // Redis 流水丢失后从数据库继续
        stringRedisTemplate.delete("SerialNumber-" + brand + "-a");
        // With the Redis counter deleted, the value 3 can only come from the stored row value 2
        // plus one.
        assertThat(get(incrUrl(brand, "a"))).isEqualTo(3L);

        assertThat(restTemplate.getForEntity("/serialNumber/generateIncrId?brand=" + brand, String.class)
                .getStatusCodeValue()).isEqualTo(400);
    }

    @Test
    void mapperWritesNeverLowerTheRow() {
        SysSerialNumberPO po = new SysSerialNumberPO();
        po.setBrand("test" + System.nanoTime());
        po.setType("t");
        po.setSerialNumber(42L);
        sysSerialNumberPOMapper.insert(po);
        // update must report zero rows when the new value 41 is below the stored 42, and 42 must
        // stay.
        assertThat(sysSerialNumberPOMapper.update(po.getBrand(), "t", 41L)).isZero();
        assertThat(sysSerialNumberPOMapper.select(po.getBrand(), "t")).isEqualTo(42L);

        // 首次流水的两次异步插入先后不定
        po.setSerialNumber(41L);
        // A repeated insert for the same pair must keep the larger value: 41 leaves 42 in place,
        // while 43 replaces it.
        sysSerialNumberPOMapper.insert(po);
        assertThat(sysSerialNumberPOMapper.select(po.getBrand(), "t")).isEqualTo(42L);
        po.setSerialNumber(43L);
        sysSerialNumberPOMapper.insert(po);
        assertThat(sysSerialNumberPOMapper.select(po.getBrand(), "t")).isEqualTo(43L);
    }

    @Test
    void feignClientReachesTheService() {
        String brand = "test" + System.nanoTime();
        // The Feign client must get a positive id and a per-pair counter starting at 1 from the
        // running service.
        assertThat(serialNumberServiceFeign.generateId().getData()).isPositive();
        assertThat(serialNumberServiceFeign.generateIncrId(brand, "feign").getData()).isEqualTo(1L);
        assertThat(serialNumberServiceFeign.generateIncrId(brand, "feign").getData()).isEqualTo(2L);
    }

    @Test
    void apiDocsListBothPaths() {
        assertThat(restTemplate.getForObject("/v2/api-docs", String.class))
                .contains("/serialNumber/generateId", "/serialNumber/generateIncrId");
    }

    private String incrUrl(String brand, String type) {
        return "/serialNumber/generateIncrId?brand=" + brand + "&type=" + type;
    }

    private Long get(String url) {
        // The anonymous ParameterizedTypeReference keeps the generic type, so data is read as a
        // Long rather than an untyped value.
        return restTemplate.exchange(url, HttpMethod.GET, null, new ParameterizedTypeReference<ResponseData<Long>>() {
        }).getBody().getData();
    }

    private void awaitRow(String brand, String type, Long value) throws InterruptedException {
        // Polls every 100 ms for up to 5 s, then asserts once more so that a timeout fails showing
        // the actual row value.
        long deadline = System.currentTimeMillis() + 5000;
        while (!value.equals(sysSerialNumberPOMapper.select(brand, type)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertThat(sysSerialNumberPOMapper.select(brand, type)).isEqualTo(value);
    }
}
