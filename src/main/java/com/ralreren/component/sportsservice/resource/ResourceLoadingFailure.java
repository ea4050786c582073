/*
 * Describes one failed resource load as an unchecked exception holding a numeric code, a reason
 * text, a domain string and an optional developer message. A static table maps standard HTTP
 * status codes and a few module-defined codes to reason texts. The constructors fill the fields
 * from one of four sources: a raw code, a client failure type, a caught exception, or an HTTP
 * response's headers. The details live only in these fields; the no-argument superclass
 * constructor leaves the Throwable message null.
 */
package com.ralreren.component.sportsservice.resource;

import com.koushikdutta.ion.HeadersResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceLoadingFailure extends RuntimeException {

	private static final String DOMAIN_CLIENT_API_SIDE = "com.letvsports.component.sportsservice.api.client";
	private static final String DOMAIN_SERVER_API_SIDE = "com.letvsports.component.sportsservice.api.server";
	private static final String DOMAIN_CLIENT_CACHE_SIDE = "com.letvsports.component.sportsservice.cache";
	private Integer errorCode;
	private String reason;
	private String developMessage;
	private String domain;
	/**
	 * Filled once by the static block below; the constructors and BackendFailureType read it to
	 * turn a code into a reason text.
	 */
	private static Map<Integer, String> errorMessageRepository = new ConcurrentHashMap<Integer, String>();

	@Deprecated
	public enum BackendFailureType {
		INETERNAL_SERVER_ERROR(500);

		private int code;
		private String message;

		/**
		 * The message is read from the table when the enum is initialized, so 500 gets "Internal
		 * Server Error".
		 */
		private BackendFailureType(int code) {
			this.code = code;
			this.message = errorMessageRepository.get(code);
		}

	}

	/**
	 * Negative codes that are also keys in the table, so constructing from either constant always
	 * finds a reason.
	 */
	public enum ClientFailureType {
		JsonProcessingFailure(-1), InternalUnhandledFailure(-3);

		private int code;

		private ClientFailureType(int code) {
			this.code = code;
		}
	}

	static {
		/*-----------------------------------------------
		 *
		 *  http status code see below
		 *
		 *-----------------------------------------------*/
		errorMessageRepository.put(100, "Continue");
		errorMessageRepository.put(101, "Switching Protocols");
		errorMessageRepository.put(102, "Processing");
		errorMessageRepository.put(200, "OK");
		errorMessageRepository.put(201, "Created");
		errorMessageRepository.put(202, "Accepted");
		errorMessageRepository.put(203, "Non-Authoritative Information");
		errorMessageRepository.put(204, "No Content");
		errorMessageRepository.put(205, "Reset Content");
		errorMessageRepository.put(206, "Partial Content");
		errorMessageRepository.put(207, "Multi-Status");
		errorMessageRepository.put(300, "Multiple Choices");
		errorMessageRepository.put(301, "Moved Permanently");
		errorMessageRepository.put(302, "Move temporarily");
		errorMessageRepository.put(303, "See Other");
		errorMessageRepository.put(304, "Not Modified");
		errorMessageRepository.put(305, "Use Proxy");
		errorMessageRepository.put(306, "Switch Proxy");
		errorMessageRepository.put(307, "Temporary Redirect");
		errorMessageRepository.put(400, "Bad Request");
		errorMessageRepository.put(401, "Unauthorized");
		errorMessageRepository.put(402, "Payment Required");
		errorMessageRepository.put(403, "Forbidden");
		errorMessageRepository.put(404, "Not Found");
		errorMessageRepository.put(405, "Method Not Allowed");
		errorMessageRepository.put(406, "Not Acceptable");
		errorMessageRepository.put(407, "Proxy Authentication Required");
		errorMessageRepository.put(408, "Request Timeout");
		errorMessageRepository.put(409, "Conflict");
		errorMessageRepository.put(410, "Gone");
		errorMessageRepository.put(411, "Length Required");
		errorMessageRepository.put(412, "Precondition Failed");
		errorMessageRepository.put(413, "Request Entity Too Large");
		errorMessageRepository.put(414, "Request-URI Too Long");
		errorMessageRepository.put(415, "Unsupported Media Type");
		errorMessageRepository.put(416, "Requested Range Not Satisfiable");
		errorMessageRepository.put(417, "Expectation Failed");
		errorMessageRepository.put(421, "There are too many connections from your internet address");
		errorMessageRepository.put(422, "Unprocessable Entity");
		errorMessageRepository.put(423, "Locked");
		errorMessageRepository.put(424, "Failed Dependency");
		errorMessageRepository.put(425, "Unordered Collection");
		errorMessageRepository.put(426, "Upgrade Required");
		errorMessageRepository.put(500, "Internal Server Error");
		errorMessageRepository.put(501, "Not Implemented");
		errorMessageRepository.put(502, "Bad Gateway");
		errorMessageRepository.put(503, "Service Unavailable");
		errorMessageRepository.put(504, "Gateway Timeout");
		errorMessageRepository.put(505, "HTTP Version Not Supported");
		errorMessageRepository.put(506, "Variant Also Negotiates");
		errorMessageRepository.put(507, "Insufficient Storage");
		errorMessageRepository.put(509, "Bandwidth Limit Exceeded");
		errorMessageRepository.put(510, "Not Extended");
		errorMessageRepository.put(600, "Unparseable Response Headers");
		/*-----------------------------------------------
		*
		*  self-defined the error description
		*
		*-----------------------------------------------*/
		errorMessageRepository.put(-3, "Client Internal Failure");
		errorMessageRepository.put(-1, "Local Json Processing Failure");
		errorMessageRepository.put(0, "API endpoint: Failed");
		errorMessageRepository.put(1, "API endpoint: OK");

	}

	/**
	 * A code missing from the table gets the reason "Unknow reason". The domain is chosen by
	 * comparing the code with 100, and the boundary is strict: 404 gives the server domain, while
	 * 100, 1, 0 and -1 give the client domain. A null code fails with NullPointerException when it
	 * is unboxed for the comparison.
	 */
	public ResourceLoadingFailure(Integer errorCode) {
		this.errorCode = errorCode;
		this.reason = errorMessageRepository.containsKey(errorCode) ? errorMessageRepository.get(errorCode) : "Unknow reason";
		this.domain = errorCode > 100 ? DOMAIN_SERVER_API_SIDE : DOMAIN_CLIENT_API_SIDE;
	}

	/**
	 * Works the same way as the Integer constructor, using the enum's code. JsonProcessingFailure
	 * gives code -1, reason "Local Json Processing Failure" and the client domain.
	 */
	public ResourceLoadingFailure(ClientFailureType errorType) {
		this.errorCode = errorType.code;
		this.reason = errorMessageRepository.containsKey(errorCode) ? errorMessageRepository.get(errorCode) : "Unknow reason";
		this.domain = errorCode > 100 ? DOMAIN_SERVER_API_SIDE : DOMAIN_CLIENT_API_SIDE;
	}

	/**
	 * Any caught exception becomes code -3 in the client domain. The reason is the exception's
	 * localized message, not the table text, and developMessage stays null.
	 */
	public ResourceLoadingFailure(Exception exception) {
		this.errorCode = ClientFailureType.InternalUnhandledFailure.code;
		this.domain = DOMAIN_CLIENT_API_SIDE;
		this.reason = exception.getLocalizedMessage();
	}

	/**
	 * Code and reason come straight from the HTTP response, not the table. The headers' string
	 * form is kept as developMessage, and the domain is a literal string rather than one of the
	 * constants above.
	 */
	public ResourceLoadingFailure(HeadersResponse headersResponse) {
		this.errorCode = headersResponse.code();
		this.reason = headersResponse.message();
		this.developMessage = headersResponse.getHeaders().toString();
		this.domain = "com.letvsports.component.service.api.server";
	}

	/**
	 * Returns the numeric code, despite the getter's name.
	 */
	public Integer getErrorType() {
		return errorCode;
	}

	public String getReason() {
		return reason;
	}

	public String getDomain() {
		return domain;
	}

	public String getDevelopMessage() {
		return developMessage;
	}

	/**
	 * Setters change one field only: changing the code does not recompute reason or domain.
	 */
	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setDevelopMessage(String developMessage) {
		this.developMessage = developMessage;
	}
}
