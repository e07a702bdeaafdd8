// Stand-in for the bank's front server and its signing server, in one process: the bank on port,
// signing on signPort (stubs/host.properties), the accounts of stubs/bank.properties in memory.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.ebg.egf.common.framework.communication.util.IOUtils;

public class BankServer {
    static final String OK = "000000";
    static final Charset GBK = Charset.forName("GBK");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final String BANK_NAME = "沧州银行";

    /** A refusal: the reply's code and message. */
    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Row {
        LocalDateTime time;
        String loanFlag;
        BigDecimal amount;
        BigDecimal balance;
        String oppAcc;
        String oppName;
        String oppBank;
        String resume;
        String flowNo;
        int seqNo;
    }

    static class Account {
        String name;
        BigDecimal balance;
        List<Row> rows = new ArrayList<>();
    }

    /** An order by its orderFlowNo: S, L or F, with the code and message that go with it. */
    static class Order {
        String state;
        String code;
        String message;

        Order(String state, String code, String message) {
            this.state = state;
            this.code = code;
            this.message = message;
        }
    }

    private final Map<String, Account> accounts = new TreeMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final String customerId;
    private final ServerSocket bankSocket;
    private final HttpServer signServer;
    private int flowSeq;

    public BankServer(Properties host, Properties bank) throws IOException {
        customerId = host.getProperty("customerId");
        InetAddress address = InetAddress.getByName(host.getProperty("ip"));
        bankSocket = new ServerSocket(Integer.parseInt(host.getProperty("port")), 50, address);
        signServer = HttpServer.create(new InetSocketAddress(address, Integer.parseInt(host.getProperty("signPort"))), 0);
        signServer.createContext("/", this::sign);
        for (String key : bank.stringPropertyNames()) {
            if (key.startsWith("account.") && key.endsWith(".name")) {
                String accNo = key.substring(8, key.length() - 5);
                Account account = new Account();
                account.name = bank.getProperty(key);
                account.balance = new BigDecimal(bank.getProperty("account." + accNo + ".opening"));
                accounts.put(accNo, account);
            }
        }
        Map<Integer, String> postings = new TreeMap<>();
        for (String key : bank.stringPropertyNames()) {
            if (key.startsWith("posting.")) {
                postings.put(Integer.valueOf(key.substring(8)), bank.getProperty(key));
            }
        }
        for (String posting : postings.values()) {
            String[] f = posting.split("\\|", -1);
            LocalDateTime time = LocalDate.parse(f[1], DATE).atTime(LocalTime.parse(f[2], TIME));
            post(accounts.get(f[0]), time, f[3], new BigDecimal(f[4]), f[5], f[6], f[7], f[8], nextFlowNo(time));
        }
    }

    public int getPort() {
        return bankSocket.getLocalPort();
    }

    public int getSignPort() {
        return signServer.getAddress().getPort();
    }

    /** Starts both servers, the bank's on a daemon thread. */
    public void start() {
        signServer.start();
        Thread thread = new Thread(this::serve, "bank");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        signServer.stop(0);
        bankSocket.close();
    }

    /** Answers bank connections one at a time until the socket is closed. */
    void serve() {
        while (!bankSocket.isClosed()) {
            try (Socket socket = bankSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                if (!bankSocket.isClosed()) {
                    System.err.println("bank stand-in: " + e);
                }
            }
        }
    }

    private void sign(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        if (!"INFOSEC_SIGN/1.0".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            status = 415;
            reply = "unsupported content type".getBytes(StandardCharsets.UTF_8);
        } else {
            reply = ("<sign>" + digest(IOUtils.readBytes(exchange.getRequestBody())) + "</sign>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static String digest(byte[] data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(Socket socket) throws IOException {
        socket.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        String code = OK;
        String message = "交易成功";
        StringBuilder result = new StringBuilder();
        Runnable afterReply = null;
        try {
            byte[] prefix = new byte[8];
            in.readFully(prefix);
            String length = new String(prefix, StandardCharsets.US_ASCII);
            if (!length.matches("\\d{8}")) {
                throw new Refusal("E9001", "报文长度域错误");
            }
            byte[] data = new byte[Integer.parseInt(length)];
            in.readFully(data);
            if (in.available() > 0) {
                throw new Refusal("E9001", "报文长度与内容不符");
            }
            afterReply = answer(new String(data, GBK), result);
        } catch (Refusal refusal) {
            code = refusal.code;
            message = refusal.getMessage();
            result.setLength(0);
        } catch (IOException e) {
            code = "E9001";
            message = "报文长度与内容不符";
        }
        String reply = code + "|" + message + "#<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<BankData><opRep><opResult>" + result + "</opResult></opRep></BankData>";
        OutputStream out = socket.getOutputStream();
        out.write((String.format("%08d", reply.getBytes(GBK).length) + reply).getBytes(GBK));
        out.flush();
        if (afterReply != null) {
            afterReply.run();
        }
    }

    /** Checks the signature and the header, then serves the transaction; may give a step for after the reply. */
    private synchronized Runnable answer(String request, StringBuilder result) throws Refusal {
        int signAt = request.lastIndexOf("<sign>");
        if (signAt < 0 || !request.endsWith("</sign>")) {
            throw new Refusal("E9002", "报文缺少签名");
        }
        String signed = request.substring(0, signAt);
        String sign = request.substring(signAt + 6, request.length() - 7);
        if (!sign.equals(digest(signed.getBytes(StandardCharsets.UTF_8)))) {
            throw new Refusal("E9002", "签名验证失败");
        }
        int headEnd = signed.indexOf('#');
        String[] head = signed.substring(0, Math.max(headEnd, 0)).split("\\|", -1);
        if (head.length != 5) {
            throw new Refusal("E9003", "报文头格式错误");
        }
        if (!head[1].equals(customerId)) {
            throw new Refusal("E9003", "企业客户号不符");
        }
        Element param;
        try {
            param = new SAXBuilder().build(new ByteArrayInputStream(signed.substring(headEnd + 1).getBytes(StandardCharsets.UTF_8)))
                    .getRootElement().getChild("opReq").getChild("ReqParam");
        } catch (Exception e) {
            throw new Refusal("E9005", "报文体格式错误");
        }
        switch (head[0]) {
            case "CBE010101":
                balance(param, result);
                return null;
            case "CBE010102":
                details(param, result);
                return null;
            case "CBE020102":
                return transfer(param, true, result);
            case "CBE020103":
                return transfer(param, false, result);
            case "CBE010106":
            case "CBE010107":
                status(param, result);
                return null;
            default:
                throw new Refusal("E9004", "不支持的交易码" + head[0]);
        }
    }

    private Account account(String accNo) throws Refusal {
        Account account = accounts.get(accNo);
        if (account == null) {
            throw new Refusal("E1001", "账户" + accNo + "不存在");
        }
        return account;
    }

    private void balance(Element param, StringBuilder result) throws Refusal {
        Account account = account(param.getChildTextTrim("accountNo"));
        BigDecimal lastDay = account.balance;
        for (Row row : account.rows) {
            if (!row.time.toLocalDate().isBefore(LocalDate.now())) {
                lastDay = row.balance.subtract("C".equals(row.loanFlag) ? row.amount : row.amount.negate());
                break;
            }
        }
        tag(result, "Balance", account.balance);
        tag(result, "CurrentBalance", account.balance);
        tag(result, "FreeBalance", lastDay);
    }

    private void details(Element param, StringBuilder result) throws Refusal {
        Account account = account(param.getChildTextTrim("accountNo"));
        LocalDate begin;
        LocalDate end;
        int from;
        int count;
        try {
            begin = LocalDate.parse(param.getChildTextTrim("beginDate"), DATE);
            end = LocalDate.parse(param.getChildTextTrim("endDate"), DATE);
            from = Integer.parseInt(param.getChildTextTrim("turnPageBeginPosTemp"));
            count = Integer.parseInt(param.getChildTextTrim("turnPageShowNum"));
        } catch (RuntimeException e) {
            throw new Refusal("E1002", "查询条件错误");
        }
        List<Row> rows = new ArrayList<>();
        for (Row row : account.rows) {
            LocalDate date = row.time.toLocalDate();
            if (!date.isBefore(begin) && !date.isAfter(end)) {
                rows.add(row);
            }
        }
        result.append("<totalNum>").append(rows.size()).append("</totalNum><list>");
        int start = Math.min(Math.max(from, 1) - 1, rows.size());
        for (Row row : rows.subList(start, Math.min(start + count, rows.size()))) {
            result.append("<row>");
            tag(result, "transferDate", row.time.format(DATE));
            tag(result, "transferTime", row.time.format(TIME));
            tag(result, "recAccount", row.oppAcc);
            tag(result, "recAccountName", row.oppName);
            tag(result, "recAccountOpenNode", row.oppBank);
            tag(result, "balance", row.balance);
            tag(result, "loanFlag", row.loanFlag);
            tag(result, "transferSum", row.amount);
            tag(result, "currencyType", "CNY");
            tag(result, "resume", row.resume);
            tag(result, "transferFlowNo", row.flowNo);
            tag(result, "seqNo", row.seqNo);
            result.append("</row>");
        }
        result.append("</list>");
    }

    private Runnable transfer(Element param, boolean sameBank, StringBuilder result) throws Refusal {
        final String orderFlowNo = param.getChildTextTrim("orderFlowNo");
        if (orderFlowNo == null || orderFlowNo.isEmpty() || orders.containsKey(orderFlowNo)) {
            throw new Refusal("E2003", "交易流水号" + orderFlowNo + "重复或为空");
        }
        try {
            String payAccount = param.getChildTextTrim("payAccount");
            Account payer = account(payAccount);
            String recAccount = param.getChildTextTrim("recAccount");
            Account payee = sameBank ? account(recAccount) : null;
            String unionBankNo = param.getChildTextTrim("unionBankNo");
            if (!sameBank && (unionBankNo == null || !unionBankNo.matches("\\d{12}"))) {
                throw new Refusal("E2004", "收款行联行号无效");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(param.getChildTextTrim("payAmount"));
            } catch (RuntimeException e) {
                throw new Refusal("E2005", "交易金额无效");
            }
            if (amount.signum() <= 0) {
                throw new Refusal("E2005", "交易金额无效");
            }
            if (payer.balance.compareTo(amount) < 0) {
                throw new Refusal("E2001", "账户余额不足");
            }
            LocalDateTime now = LocalDateTime.now().withNano(0);
            String flowNo = nextFlowNo(now);
            String use = param.getChildTextTrim("payUse");
            post(payer, now, "D", amount, recAccount, param.getChildTextTrim("recAccountName"),
                    sameBank ? BANK_NAME : unionBankNo, use, flowNo);
            if (sameBank) {
                post(payee, now, "C", amount, payAccount, payer.name, BANK_NAME, use, flowNo);
                orders.put(orderFlowNo, new Order("S", OK, "交易成功"));
                tag(result, "orderState", "S");
                return null;
            }
            final Order order = new Order("L", OK, "银行处理中");
            orders.put(orderFlowNo, order);
            tag(result, "orderState", "L");
            return () -> settle(order);
        } catch (Refusal refusal) {
            orders.put(orderFlowNo, new Order("F", refusal.code, refusal.getMessage()));
            throw refusal;
        }
    }

    private synchronized void settle(Order order) {
        order.state = "S";
        order.message = "交易成功";
    }

    private void status(Element param, StringBuilder result) throws Refusal {
        String orderFlowNo = param.getChildTextTrim("orderFlowNo");
        Order order = orders.get(orderFlowNo);
        if (order == null) {
            throw new Refusal("E3001", "交易" + orderFlowNo + "不存在");
        }
        tag(result, "orderState", order.state);
        tag(result, "retCode", order.code);
        tag(result, "retMessage", order.message);
    }

    private void post(Account account, LocalDateTime time, String loanFlag, BigDecimal amount, String oppAcc,
            String oppName, String oppBank, String resume, String flowNo) {
        account.balance = "D".equals(loanFlag) ? account.balance.subtract(amount) : account.balance.add(amount);
        Row row = new Row();
        row.time = time;
        row.loanFlag = loanFlag;
        row.amount = amount;
        row.balance = account.balance;
        row.oppAcc = oppAcc;
        row.oppName = oppName;
        row.oppBank = oppBank;
        row.resume = resume;
        row.flowNo = flowNo;
        row.seqNo = account.rows.size() + 1;
        account.rows.add(row);
    }

    private String nextFlowNo(LocalDateTime time) {
        return time.format(DATE) + String.format("%08d", ++flowSeq);
    }

    private static void tag(StringBuilder result, String name, Object value) {
        String text = value == null ? "" : value.toString();
        result.append('<').append(name).append('>')
                .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }

    public static Properties load(String path) throws IOException {
        Properties properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    public static void main(String[] args) throws IOException {
        Properties host = load("stubs/host.properties");
        BankServer server = new BankServer(host, load("stubs/bank.properties"));
        server.signServer.start();
        System.out.println("bank stand-in: bank on " + host.getProperty("ip") + ":" + server.getPort()
                + ", signing on " + host.getProperty("ip") + ":" + server.getSignPort() + ", accounts " + server.accounts.keySet());
        server.serve();
    }
}
