/*
 * Spring MVC controller mapped to the /auth path prefix, declaring no handler methods.
 */
package org.cysato.auth.core.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/auth")
public class CysatoAuthController {

}
