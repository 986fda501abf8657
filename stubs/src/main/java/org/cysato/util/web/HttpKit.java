package org.cysato.util.web;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the maker's helper library, which no registry serves: writes JSON with Jackson.
 */
public class HttpKit {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void write(HttpServletResponse response, Object value) throws IOException {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        MAPPER.writeValue(response.getWriter(), value);
    }
}
