package com.wellevel.reader.node;

public class CopyRightNode extends BaseNode {
    public String copyRight;
    public CopyRightNode(){
        super(node_copyright);
    }

    public CopyRightNode(String copyRight){
        super(node_copyright);
        this.copyRight = copyRight;
    }
}
