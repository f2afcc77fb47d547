/*
 * Keeps a process-wide map, shared through static state, from surface instance id to its original
 * material string. Only the first material registered for an id is kept, and lookups return "-1"
 * for unknown ids.
 */
package ht.svbase.model;

import java.util.HashMap;

public class SOriginMaterials {
    private static HashMap<Integer,String> oriMaterials=new HashMap<>();

    public static void addMaterial(int instanceId,String material){
        if(oriMaterials.size()<0){return;}
        // A later call for an id that already has an entry is ignored.
        if(!oriMaterials.containsKey(instanceId)){
            oriMaterials.put(instanceId,material);
        }
    }

    /**
     * 根据表面实例id获取原始材质
     */
    public static String getMaterialByInstanceID(int instanceId){
        if(oriMaterials.containsKey(instanceId)){
            return oriMaterials.get(instanceId);
        }
        // "-1" signals that no material is stored for this id.
        return "-1";
    }

    public static void clearMaterials(){
        if(oriMaterials.size()>0){
            oriMaterials.clear();
        }
    }
}
