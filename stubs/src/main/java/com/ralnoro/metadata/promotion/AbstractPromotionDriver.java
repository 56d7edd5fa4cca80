/* Stand-in for the metadata client library: the base of the batch (promotion) command-line
   drivers. It parses the command line with commons-cli, sets up logging (console and a log file
   under ${wadmin.home}/logs), keeps the connection values and opens the in-process metadata
   repository (nothing is dialled) and the metadata server interface on it. */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Base of the batch drivers: command line, logging, repository connection.
 */
public abstract class AbstractPromotionDriver {

    /** The driver's logger. */
    protected Logger _logger = Logger.getLogger(getClass().getName());
    /** The options the command line is parsed with (set by the driver's parse). */
    protected Options _options;
    /** The parsed command line. */
    protected CommandLine _commandLine;
    /** Set when only the usage is to be shown. */
    protected boolean _help;
    /** The metadata server (set by initialize). */
    protected ServerInterface _server;

    private String m_strLogFilePrefix = "BatchDriver";
    private String m_strHost;
    private String m_strPort;
    private String m_strUser;
    private String m_strPassword;
    private MdFactory m_factory;
    private int m_iErrors;

    protected AbstractPromotionDriver() {
    }

    /** Names the logger the driver writes to. */
    protected void setLogContextName(String name) {
        _logger = Logger.getLogger(name);
    }

    /** The start of the log file's name. */
    protected void setLogFilePrefix(String prefix) {
        m_strLogFilePrefix = prefix;
    }

    public Logger getLogger() {
        return _logger;
    }

    /** Parses the arguments with the options in _options (-help asks for the usage). */
    protected void parse(String[] args) throws ParseException, MissingOptionException {
        if (_options == null) {
            _options = new Options();
        }
        _commandLine = new DefaultParser().parse(_options, args);
        _help = _commandLine.hasOption("help");
    }

    /** The metadata server's host and port (kept; the repository is in-process). */
    public void setConnection(String host, String port) {
        m_strHost = host;
        m_strPort = port;
    }

    /** The user and password for the metadata server (kept). */
    public void setCredential(String user, String password) {
        m_strUser = user;
        m_strPassword = password;
    }

    /** Sets up logging, opens the metadata repository and the metadata server interface. */
    public void initialize() throws ServiceException, LogicalTypeException, RemoteException {
        setUpLogging();
        if (_help) {
            return;
        }
        m_factory = new MdFactoryImpl();
        m_factory.makeOMRConnection(m_strHost, m_strPort, m_strUser, m_strPassword);
        _server = new OMIServer();
        _logger.info(Message.format(RB.getResources(), "AbstractPromotionDriver.Connected.fmt.txt",
            com.ralnoro.metadata.impl.MdRepository.get().getFile(), m_strHost, m_strPort, m_strUser));
    }

    private void setUpLogging() {
        Logger root = Logger.getRootLogger();
        if (!root.getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
        _logger.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                if (event.getLevel().isGreaterOrEqual(Level.ERROR)) {
                    m_iErrors++;
                }
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        String home = System.getProperty("wadmin.home");
        if (home == null || home.length() == 0) {
            home = System.getProperty("user.home") + File.separator + ".wadmin";
        }
        File dir = new File(home, "logs");
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        try {
            if (dir.isDirectory() || dir.mkdirs()) {
                FileAppender file = new FileAppender(new PatternLayout("%d %-5p %c - %m%n"),
                    new File(dir, m_strLogFilePrefix + "_" + stamp + ".log").getPath());
                _logger.addAppender(file);
            }
        } catch (IOException e) {
            _logger.warn("No log file in " + dir, e);
        }
    }

    /**
     * Shows the usage (and ends the program) when help was asked for; fails when initialize did
     * not connect.
     */
    public void validateSetup() throws ServiceException {
        if (_help) {
            new HelpFormatter().printHelp(m_strLogFilePrefix, _options == null ? new Options() : _options);
            System.exit(0);
        }
        if (_server == null) {
            throw new ServiceException(RB.getStringResource("AbstractPromotionDriver.NotConnected.txt"));
        }
    }

    /** 0 when nothing was logged as an error since initialize, 8 otherwise. */
    public int getReturnCode() {
        return m_iErrors > 0 ? 8 : 0;
    }
}
