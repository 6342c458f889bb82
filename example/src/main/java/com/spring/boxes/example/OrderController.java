/*
 * Serves GET /order, which echoes the id and name back as a map. The logger annotation logs the
 * input and output and stores an UPDATE record with both values fetched.
 */
package com.spring.boxes.example;

import com.spring.boxes.logger.Action;
import com.spring.boxes.logger.Logger;

import java.util.Map;

import org.slf4j.event.Level;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class OrderController {

    @GetMapping("/order")
    @Logger(value = "下单", level = Level.INFO, input = true, output = true, storage = true,
            action = Action.UPDATE, elFetch = "id=#{#id}&name=#{#name}")
    public Map<String, Object> order(@RequestParam Integer id, @RequestParam String name) {
        // Zero is rejected as well as negative ids. The exception passes through the logger
        // wrapped around this call.
        if (id <= 0) throw new IllegalArgumentException("id must be positive");
        return Map.of("id", id, "name", name);
    }
}
