/*
 * Serves an Elasticsearch monitoring UI. It calls the cluster's HTTP endpoints using the
 * configured host, port and credentials, parses the JSON replies with Gson into bean classes, and
 * either hands the results to views or writes raw JSON to the response. The overview page and the
 * cluster_state endpoint both cache the parsed cluster state in the HTTP session. The data page
 * reads that cached state back to look up field types, so one of those two must have run earlier
 * in the same session for types to appear. Saved queries are listed from JSON files under the
 * project's queries folder, written through Query.store, and run by name on the data page.
 */
package caltanor.tools.spring.controller.caltanor_ui.monitor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.SearchHit;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

import caltanor.tools.beans.JsonResult;
import caltanor.tools.beans.MapDataResult;
import caltanor.tools.beans.Pager;
import caltanor.tools.beans.charts.MyTreeMap;
import caltanor.tools.config.ElasticSearchConfig;
import caltanor.tools.elasticsearch.bean.ClusterState;
import caltanor.tools.elasticsearch.bean.Index;
import caltanor.tools.elasticsearch.bean.Mapping;
import caltanor.tools.elasticsearch.bean.Node;
import caltanor.tools.elasticsearch.bean.Nodes;
import caltanor.tools.elasticsearch.bean.Property;
import caltanor.tools.elasticsearch.bean.Shard;
import caltanor.tools.elasticsearch.service.inter.ElasticSearchService;
import caltanor.tools.json.GsonObject;
import caltanor.tools.reader.PathUtil;
import caltanor.tools.spring.bean.Query;
import caltanor.tools.utils.HttpUtil;

@Controller
@RequestMapping("caltanor_ui/monitor/elastic")
public class ElasticMonitorAction {

    @Autowired
    ElasticSearchService elasticSearchService;
    @Autowired
    private HttpServletRequest request;
    @Autowired
    private HttpServletResponse response;

    @RequestMapping("")
    public ModelAndView show(ModelAndView view) {
        view.setViewName("abs:monitor/elastic/index");
        //服务器连接实例
        String url = "http://" + ElasticSearchConfig.ip + ":" + ElasticSearchConfig.httpPort;
        //获取集群状态信息
        getHttpUtil().doGet(url + "/_cluster/state");
        // The cluster state supplies both the index metadata, including mappings, and the routing
        // table that says which node holds each shard copy.
        String stateInfo = getHttpUtil().doGet(url + "/_cluster/state").getResponse();
        ClusterState clusterState = GsonObject.parse(stateInfo, ClusterState.class);
        request.setAttribute("cluster_state", clusterState);
        request.setAttribute("indices", new MyTreeMap<>(new Comparator<Map.Entry<String, Index>>() {
            @Override
            public int compare(Map.Entry<String, Index> o1, Map.Entry<String, Index> o2) {
                return 0;
            }
        }, clusterState.getMetadata().getIndices()));
        // Cached in the session so that getMapping can resolve field types on later query_data
        // requests without fetching the state again.
        request.getSession().setAttribute("cluster_state", clusterState);
        //获取节点信息
        String nodeInfo = getHttpUtil().doGet(url + "/_nodes").getResponse();
        Nodes nodes = GsonObject.parse(nodeInfo, Nodes.class);
        List<Node> nodeList = new ArrayList<>();
        //节点ID
        List<String> nodeIds = new ArrayList<>();
        //初始化节点id和节点数组
        for (String id : nodes.getNodes().keySet()) {
            nodeIds.add(id);
            nodeList.add(nodes.getNodes().get(id));
        }
        //获取索引
        Map<String, Index> indices = clusterState.getRouting_table().getIndices();
        //索引名对应的每个节点上的分片信息
        Map<String, Shard[][]> shardsMap = new HashMap<>();
        //索引分片信息
        for (String name : indices.keySet()) {
            Index index = indices.get(name);
            //每条索引对应的所有分片集合
            Map<Integer, List<Shard>> shardMap = index.getShards();
            List<Shard> shards = new ArrayList<>();
            for (List<Shard> sds : shardMap.values()) {
                shards.addAll(sds);
            }
            // The column count is the number of shard numbers, not the number of copies: an index
            // with 3 shards and 1 replica has 3 keys holding 6 Shard entries.
            Integer numberOfShards = shardMap.size();
            // Rows are nodes in nodeIds order and columns are shard numbers. For 2 nodes and 3
            // shards the grid is 2x3, and shard 1 held on the first node lands in [0][1]. Cells
            // with no copy stay null.
            Shard[][] shardsArray = new Shard[nodeList.size()][numberOfShards];
            //填充数组
            //分片放置到对应节点
            for (Shard shard : shards) {
                //判断是哪个节点的分片
                int nodePosition = getPositionOfNodes(nodeIds, shard);
                // A shard with no node, or on a node absent from the _nodes reply, gets -1 and is
                // left out of the grid.
                if (nodePosition >= 0) {
                    //根据下标填充数据
                    shardsArray[nodePosition][shard.getShard()] = shard;
                }
            }
            shardsMap.put(name, shardsArray);
        }
        request.setAttribute("shardsMap", shardsMap);
        request.setAttribute("nodes", nodeList);
        return view;
    }

    /**
     * A new client is built for each call, each carrying the configured username and password.
     */
    private HttpUtil getHttpUtil() {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setAuthentication(ElasticSearchConfig.username, ElasticSearchConfig.password);
        return httpUtil;
    }


    /**
     * Linear search that returns the position of the shard's node id in the list. It returns -1
     * for a null or empty list, a null shard, a shard without a node, or no match.
     */
    private static int getPositionOfNodes(List<String> nodeList, Shard shard) {
        if (nodeList == null || nodeList.isEmpty() || shard == null || shard.getNode() == null) {
            return -1;
        } else {
            for (int i = 0; i < nodeList.size(); i++) {
                if (shard.getNode().equals(nodeList.get(i))) {
                    return i;
                }
            }
            return -1;
        }
    }

    //转义JSON字符串中的反斜杠和引号
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again. For example, a"b becomes a\"b and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }


    @RequestMapping("/create_alias")
    @ResponseBody
    public void createAlias(String name, String alias) {
        String url = "http://" + ElasticSearchConfig.ip + ":" + ElasticSearchConfig.httpPort + "/_aliases";
        // Builds one add action for the _aliases endpoint. A null name or alias comes back from
        // escapeJson as null, which string concatenation writes as the text null between the
        // quotes.
        String body = "{\"actions\":[{\"add\":{\"index\":\"" +
                escapeJson(name) +
                "\",\"alias\":\"" +
                escapeJson(alias) +
                "\"}}]}";
        // The Elasticsearch reply is written to the response unchanged; an IOException while
        // writing is only printed.
        String result = getHttpUtil().doPost(url, body).getResponse();
        try {
            response.getWriter().write(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @RequestMapping("/query_data")
    public ModelAndView queryData(String name, ModelAndView view) {
        // Looks up the saved query by name and searches its indices and types, fetching only the
        // first page of 20 hits. total still reports the full hit count from the response.
        Query query = Query.getQuery(name);
        SearchResponse searchResponse = elasticSearchService.search(query.getQuery(), query.getIndices(), query.getTypes(), null, new String[]{"className", "lineNumber", "path", "thread", "method"}, new Pager(1, 20));
        view.setViewName("abs:monitor/elastic/data");
        view.addObject("total", searchResponse.getHits().totalHits());
        List data = new ArrayList();
        Set<String> colSet = new HashSet<String>();
        Mapping mapping = getMapping(query.getIndices(), query.getTypes());
        Map<String, String> typeMap = new HashMap<>();
        for (SearchHit hit : searchResponse.getHits().getHits()) {
            // Each row is the hit's source flattened to dotted keys, plus a _json entry. That
            // entry holds the hit's metadata and unflattened source as one JSON string.
            Map<String, Object> transfer = transfer(hit.getSource());
            Map<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("_index", hit.getIndex());
            jsonObject.put("_type", hit.getType());
            jsonObject.put("_id", hit.getId());
            jsonObject.put("_version", hit.getVersion());
            jsonObject.put("_score", hit.getScore());
            jsonObject.put("_source", hit.getSource());
            transfer.put("_json", GsonObject.toJson(jsonObject));
            // The column set is the union of keys over all hits, so a field present in only some
            // hits still gets a column; rows without it simply have no entry.
            for (String key:transfer.keySet()){
                colSet.add(key);
            }
            data.add(transfer);
        }
        List<String> cols=new ArrayList<String>(colSet);
        // Sorted so that column order does not depend on HashSet iteration order.
        Collections.sort(cols);
        for (String col:cols){
            //多索引或多类型时没有映射信息
            if (mapping == null) {
                break;
            }
            // Dotted columns come from transfer's flattening, so the mapping is walked one level
            // per segment. For user.name it looks up user, then name inside user's properties. Any
            // missing level leaves property null, and no type is recorded.
            if(col.contains("."))
            {
                String[] colSplits=col.split("\\.");
                Property property=null;
                Map<String, Property> properties=mapping.getProperties();
                for(String c:colSplits)
                {
                    property=properties==null?null:properties.get(c);
                    properties=property==null?null:property.getProperties();
                }
                if(property!=null)
                    typeMap.put(col,property.getType());
            }
            else {
                // Top-level fields are looked up directly; a field with no mapping entry gets no
                // type.
                if(mapping.getProperties().get(col)!=null)
                    typeMap.put(col, mapping.getProperties().get(col).getType());
            }
        }
        view.addObject("types",typeMap);

        view.addObject("cols",cols);
        view.addObject("data", data);
        return view;
    }

    private Mapping getMapping(String indices, String types) {
        // A comma means several indices or types, which have no single mapping, so no types are
        // shown.
        if(indices.contains(",")||types.contains(","))
        {
            return null;
        }
        // Returns null when no cluster state has been cached in this session or when the index
        // name is unknown.
        ClusterState clusterState = (ClusterState) request.getSession().getAttribute("cluster_state");
        if (clusterState != null && clusterState.getMetadata().getIndices().containsKey(indices)) {
            return clusterState.getMetadata().getIndices().get(indices).getMappings().get(types);

        } else return null;
    }

    /**
     * Flattens nested maps into one level with dotted keys, recursing once per depth:
     * {a:{b:1,c:{d:x}}} becomes {a.b:1, a.c.d:x}. Only maps and values whose class name starts
     * with java.lang, such as String, Integer or Boolean, are kept. Null values and other types
     * such as lists are dropped.
     */
    private static Map<String, Object> transfer(Map<String, Object> input) {
        Map<String, Object> result = new HashMap<>();
        for (String key : input.keySet()) {
            Object value = input.get(key);
            if (value != null) {
                if (value.getClass().getName().startsWith("java.lang")) {
                    result.put(key, value);
                } else if (value instanceof Map) {
                    Map<String, Object> subMap = transfer((Map<String, Object>) value);
                    for (String subKey : subMap.keySet()) {
                        result.put(key + "." + subKey, subMap.get(subKey));
                    }
                }
            }
        }
        return result;
    }


    @RequestMapping("/query")
    public ModelAndView queryPage(ModelAndView view) {
        view.setViewName("abs:monitor/elastic/query");
        // The filter keeps only regular files ending in .json, so subfolders and other files are
        // skipped.
        File root = new File(PathUtil.getProjectRoot() + "/queries");
        File[] jsonFiles = root.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isFile() && pathname.getName().endsWith(".json")) {
                    return true;
                } else
                    return false;
            }
        });
        List<Query> queries = new ArrayList<Query>();
        // A file that cannot be read is printed and skipped, so the remaining files still load.
        for (File file : jsonFiles) {
            try {
                String json = FileUtils.readFileToString(file, "utf-8");
                Query query = GsonObject.parse(json, Query.class);
                queries.add(query);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        view.addObject("queries", queries);
        return view;
    }

    @RequestMapping("/save_query")
    @ResponseBody
    public JsonResult saveQuery(String name, String indices, String types, String query, MapDataResult result) {
        Query q = new Query();
        q.setIndices(indices);
        q.setName(name);
        q.setTypes(types);
        q.setQuery(query);
        // The success flag is the value returned by store on the newly built query.
        result.setSuccess(q.store());
        return result;
    }

    public ModelAndView query(ModelAndView view) {
        return view;
    }

    @RequestMapping("/cluster_state")
    @ResponseBody
    public void showClusterState() {
        //服务器连接实例
        String url = "http://" + ElasticSearchConfig.ip + ":" + ElasticSearchConfig.httpPort;
        // Unlike show, this method uses one client for both requests.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setAuthentication(ElasticSearchConfig.username, ElasticSearchConfig.password);
        //获取集群状态信息
        String stateInfo = httpUtil.doGet(url + "/_cluster/state").getResponse();
        ClusterState clusterState = GsonObject.parse(stateInfo, ClusterState.class);
        // Fills the same session cache that show fills, so query_data can resolve field types
        // after either entry point.
        request.getSession().setAttribute("cluster_state", clusterState);

        //获取节点信息
        String nodeInfo = httpUtil.doGet(url + "/_nodes").getResponse();
        try {
            // Both replies are spliced in as raw text, so the output is valid JSON only when each
            // reply is itself a JSON document.
            response.getWriter().write("{\"nodes\":" + nodeInfo + ",\"state\":" + stateInfo + "}");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
