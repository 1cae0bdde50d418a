/*
 * Builds Apache HttpClient instances that route through the configured proxy, ask for gzip and
 * unpack gzip replies, and runs a reachability check that sends HEAD requests in parallel threads.
 * The route planner is chosen on first use by getClient or checkNetworkConnections and kept in a
 * static field, so both reuse that first choice. checkNetworkConnections clears networkDown,
 * starts one HeadThread per target and waits for all of them. Any thread whose request fails with
 * an I/O error sets the flag, which isNetworkDown then reports.
 */
package gg.ixritra.util;

import gg.ixritra.model.ProxyConfig;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.impl.conn.DefaultRoutePlanner;
import org.apache.http.impl.conn.DefaultSchemePortResolver;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FeedClient {

  private static final Logger LOGGER = LogManager.getLogger();

  /**
   * Cleared at the start of every check and set by any HeadThread that hits an I/O failure; false
   * until a check finds a failure.
   */
  private static boolean networkDown = false;

  /**
   * Null until the first client or network check needs it, then shared by every later client.
   */
  private static HttpRoutePlanner routePlanner = null;

  /**
   * NONE connects directly, CUSTOM sends everything through one fixed host and port, and any other
   * type defers to the JVM-wide ProxySelector.
   */
  private static HttpRoutePlanner getRoutePlanner() {
    HttpRoutePlanner routePlanner;

    ProxyConfig pc = ConfigurationManager.getProxyConfig();

    switch (pc.getType()) {
      case NONE:
        LOGGER.debug("Http Proxy Disabled.");
        routePlanner = new DefaultRoutePlanner(DefaultSchemePortResolver.INSTANCE);
        break;
      case CUSTOM:
        LOGGER.debug("Custom Http Proxy ({}:{}).", pc.getProxyHost(), pc.getProxyPort());

        routePlanner =
            new DefaultProxyRoutePlanner(new HttpHost(pc.getProxyHost(), pc.getProxyPort()));

        break;
      // Covers every proxy type other than NONE and CUSTOM.
      default:
        LOGGER.debug("System Default Http Proxy.");
        routePlanner = new SystemDefaultRoutePlanner(ProxySelector.getDefault());

        break;
    }

    return routePlanner;
  }

  /**
   * Each call builds a new client, but all clients share the cached route planner.
   */
  public static HttpClient getClient() {
    if (routePlanner == null) {
      routePlanner = getRoutePlanner();
    }

    return
        HttpClientBuilder.create()
            .setRoutePlanner(routePlanner)
            .addInterceptorFirst(new HttpRequestInterceptor() {
              public void process(final HttpRequest request, final HttpContext context) {
                if (!request.containsHeader("Accept-Encoding")) {
                  request.addHeader("Accept-Encoding", "gzip");
                }

              }
            })
            .addInterceptorFirst(new HttpResponseInterceptor() {
              public void process(final HttpResponse response, final HttpContext context) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                  Header ceheader = entity.getContentEncoding();
                  if (ceheader != null) {
                    HeaderElement[] codecs = ceheader.getElements();
                    for (int i = 0; i < codecs.length; i++) {
                      if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                        response.setEntity(new GzipDecompressingEntity(response.getEntity()));

                        // Stops at the first gzip match so the entity is wrapped only once.
                        return;
                      }
                    }
                  }
                }
              }
            })
            .build();
  }

  /**
   * One HEAD request and one thread per entry.
   */
  private static final String[] sitesToPing = {"http://api.addonfeed.example/", "http://cdn.addonfeed.example/"};

  /**
   * Blocks the caller until every ping thread has finished or its join was interrupted.
   */
  public static void checkNetworkConnections() {

    // When the check is skipped the flag is only cleared, so the network is reported as up without
    // any request.
    if (ConfigurationManager.skipNetworkCheck()) {
      LOGGER.debug("Skipping network check ...");

      networkDown = false;
    } else {
      LOGGER.debug("Starting network check ...");

      networkDown = false;

      if (routePlanner == null) {
        routePlanner = getRoutePlanner();
      }

      // Connect, socket read and pool lease are each capped at 30 seconds, so an unreachable host
      // bounds how long a thread can wait.
      RequestConfig defaultRequestConfig =
          RequestConfig.custom()
              .setSocketTimeout(30000)
              .setConnectTimeout(30000)
              .setConnectionRequestTimeout(30000)
              .setStaleConnectionCheckEnabled(true)
              .build();

      // A pooling manager lets the ping threads use the single client at the same time.
      PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();

      CloseableHttpClient httpClient =
          HttpClients.custom()
              .setDefaultRequestConfig(defaultRequestConfig)
              .setConnectionManager(cm)
              .setRoutePlanner(routePlanner)
              .build();

      HeadThread[] threads = new HeadThread[sitesToPing.length];

      for (int i = 0; i < threads.length; i++) {

        HttpHead httphead = new HttpHead(sitesToPing[i]);
        threads[i] = new HeadThread(httpClient, httphead);
      }

      // All threads start before any join, so the pings overlap: two hosts that both time out take
      // about 30 seconds in total, not 60.
      for (HeadThread thread : threads) {
        thread.start();
      }

      for (HeadThread thread : threads) {
        try {
          thread.join();
        } catch (InterruptedException ex) {
          LOGGER.catching(ex);
        }
      }

      try {
        // Closed after the join loop, releasing the pooled connections.
        httpClient.close();
      } catch (IOException ex) {
        LOGGER.catching(ex);
      }
    }
  }

  /**
   * Sends one HEAD request on a shared client and logs the status code; only I/O failures mark the
   * network as down.
   */
  static class HeadThread extends Thread {

    private final CloseableHttpClient httpClient;

    private final HttpContext context;

    private final HttpHead httphead;

    public HeadThread(CloseableHttpClient httpClient, HttpHead httphead) {
      this.httpClient = httpClient;

      // Each thread gets its own context so concurrent requests keep their per-request state
      // apart.
      this.context = HttpClientContext.create();

      this.httphead = httphead;
    }

    @Override
    public void run() {
      // try-with-resources closes the response, which returns its connection to the pool.
      try (CloseableHttpResponse response = httpClient.execute(httphead, context)) {

        // Any status code, including 4xx or 5xx, counts as reachable; it is only logged.
        LOGGER.debug(
            "Ping Status for {}: {}",
            httphead.getURI(),
            response.getStatusLine().getStatusCode());

      } catch (ClientProtocolException ex) {
        LOGGER.warn("ClientProtocolException: {}", ex.getLocalizedMessage());
      } catch (IOException ex) {
        networkDown = true;
        LOGGER.warn("IOException: {}", ex.getLocalizedMessage());
      }
    }
  }

  /**
   * Result of the most recent check; false if no check has run.
   */
  public static boolean isNetworkDown() {
    return networkDown;
  }
}
